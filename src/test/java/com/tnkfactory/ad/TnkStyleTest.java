/*
 * Robolectric tests of TnkStyle at xhdpi density: applyStyle filling unset fields from a style's
 * parents, an AdWallStyle surviving a Parcel with its parent links rebuilt, and the built-in
 * drawables made from ResourceLoader art.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class TnkStyleTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void applyStyleFallsBackThroughParents() {
		TnkStyle.AdWallStyle style = new TnkStyle.AdWallStyle();
		TextView text = new TextView(app);
		style.Section.Title.applyStyle(text);
		assertEquals(0xFF000000, text.getCurrentTextColor());
		assertEquals(28f, text.getTextSize(), 0f);
		style.Dialog.Header.Title.applyStyle(text);
		assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
		style.CopyRight.applyStyle(text);
		assertEquals(0xFF7C7C7C, text.getCurrentTextColor());
		assertEquals(22f, text.getTextSize(), 0f);

		// With neither background nor backgroundColor set, applyStyle leaves no background at all.
		style.Item.applyStyle(text);
		assertNull(text.getBackground());
		style.Item.backgroundColor = 0xFF112233;
		style.Item.applyStyle(text);
		assertEquals(0xFF112233, ((ColorDrawable) text.getBackground()).getColor());
		// Once a drawable resource is set it must win over the color that is still set from above.
		style.Item.background = android.R.drawable.btn_default;
		style.Item.applyStyle(text);
		assertFalse(text.getBackground() instanceof ColorDrawable);
	}

	@Test
	public void adWallStyleSurvivesAParcel() {
		TnkStyle.AdWallStyle style = new TnkStyle.AdWallStyle();
		style.Item.Subtitle.textColor = 0xFF00FF00;
		style.Dialog.Detail.textSize = 9;
		style.dividerHeight = 2;
		Parcel parcel = Parcel.obtain();
		style.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the start rather than from where
		// writing ended.
		parcel.setDataPosition(0);
		TnkStyle.AdWallStyle copy = (TnkStyle.AdWallStyle) TnkStyle.AdWallStyle.CREATOR.createFromParcel(parcel);
		// Fields left at their defaults must come back too, alongside the three that were changed.
		assertEquals(0xFFEAEAEA, copy.backgroundColor);
		assertEquals(0xFF00FF00, copy.Item.Subtitle.textColor);
		assertEquals(14, copy.Section.Title.textSize);
		assertEquals(0xFFFF871C, copy.Dialog.Header.Subtitle.textColor);
		assertEquals(9, copy.Dialog.Detail.textSize);
		assertEquals(11, copy.CopyRight.textSize);
		assertEquals(2, copy.dividerHeight);
		// Parent links cannot travel in a Parcel, so the copy must rebuild them to point into
		// itself.
		assertSame(copy.Item, copy.Item.Subtitle.parent);
		assertSame(copy, copy.Item.parent);
		assertSame(copy.Dialog, copy.Dialog.Header.parent);
	}

	@Test
	public void builtInDrawablesComeFromTheArt() {
		assertNull(ResourceLoader.getInstance().loadBytes("nosuchart"));
		StateListDrawable item = (StateListDrawable) TnkStyle.getListItemBackground(app);
		assertEquals(3, item.getStateCount());
		Rect padding = new Rect();
		assertTrue(TnkStyle.getGreenBox(app) instanceof NinePatchDrawable);
		TnkStyle.getGreenBox(app).getPadding(padding);
		// The green box's nine-patch padding at xhdpi is 12 left and right, 4 top and bottom.
		assertEquals(new Rect(12, 4, 12, 4), padding);
		assertNotSame(TnkStyle.getGreenBox(app), TnkStyle.getGrayBox(app));
		// Must be the same object, so FeaturedAd's background shares the popup box drawable.
		assertSame(TnkStyle.getPopupBox(app), TnkStyle.FeaturedAd.getBackground(app));
		assertEquals(16, ((BitmapDrawable) TnkStyle.getCoinIcon()).getBitmap().getWidth());
		assertNotNull(TnkStyle.FeaturedAd.getCloseIcon(app));
		assertNotNull(TnkStyle.getListHeaderDrawable());
	}
}
