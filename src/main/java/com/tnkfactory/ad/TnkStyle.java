/*
 * Describes how ad screens look as a tree of style nodes and turns that tree into backgrounds and
 * text attributes on Android views. Each node holds four ints where zero (or, for size, anything
 * not positive) means unset, and applyStyle walks parent links to fill in unset text values.
 * Static helpers decode named images from ResourceLoader into bitmaps cached by name, and wrap
 * them as plain or nine-patch drawables. Parcel support writes each node's ints depth-first, and
 * the Parcel constructors must read them back in exactly the same order.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TnkStyle {
	private TnkStyle() {}
	
	/**
	 * Reads the same four ints, in the same order, that writeToParcel writes; parent is not in the
	 * stream, so the enclosing constructor must set it.
	 */
	private TnkStyle(Parcel in) {
		background = in.readInt();
		backgroundColor = in.readInt();
		textColor = in.readInt();
		textSize = in.readInt();
	}
	
	/**
	 * Process-wide mutable defaults; changes made here are seen by every later reader of these
	 * fields.
	 */
	public static AdWallStyle AdWall = new AdWallStyle();
	public static FeaturedStyle FeaturedAd = new FeaturedStyle();
	
	private static final int[] pressedStateSet = {
		android.R.attr.state_pressed
	};
	
	private static final int[] focusedStateSet = {
		android.R.attr.state_focused
	};
	
	private static final int[] emptyStateSet = {};
	
	private static Rect listItemPadding = null;
	private static Drawable listHeaderDrawable = null;
	private static Rect boxPadding = null;
	private static Rect popupPadding = null;
	private static Drawable greenBoxDrawable = null;
	private static Drawable orangeBoxDrawable = null;
	private static Drawable blueBoxDrawable = null;
	private static Drawable grayBoxDrawable = null;
	private static Drawable popupBoxDrawable = null;
	/**
	 * Shared by loadDrawable and loadNinePatchDrawable, so the same name yields the same Bitmap
	 * under either wrapper.
	 */
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	protected static Drawable getListHeaderDrawable() {
		if (listHeaderDrawable == null) {
			byte[] buff = ResourceLoader.getInstance().loadBytes("listheader");
			Bitmap bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			listHeaderDrawable = new BitmapDrawable(bm);
		}
		return listHeaderDrawable;
	}
	
	/**
	 * Returns a new BitmapDrawable around the cached bitmap on each call, or null when the loader
	 * has no bytes; a failed load is not cached, so it is retried on the next call.
	 */
	private static Drawable loadDrawable(String name) {
		Bitmap bm = bitmapCache.get(name);
		if (bm == null) {
			byte[] buff = ResourceLoader.getInstance().loadBytes(name);
			if (buff != null) {
				bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				bitmapCache.put(name, bm);
			}
		}
		if (bm != null) {
			return new BitmapDrawable(bm);
		} else {
			return null;
		}
	}
	
	/**
	 * The nine-patch chunk comes from the decoded bitmap, and padding is handed to the drawable so
	 * views using it inherit that padding.
	 */
	private static Drawable loadNinePatchDrawable(String res, Rect padding) {
		Bitmap bm = bitmapCache.get(res);
		if (bm == null) {
			byte[] buff = ResourceLoader.getInstance().loadBytes(res);
			if (buff != null) {
				bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				bitmapCache.put(res, bm);
			}
		}
		NinePatchDrawable ninepatch = null;
		if (bm != null) {
			byte[] chunk = bm.getNinePatchChunk();
			ninepatch = new NinePatchDrawable(bm, chunk, padding, null);
		}
		return ninepatch;
	}
	
	public static Drawable getPopupCloseIcon() {
		return loadDrawable("popupclose");
	}
	
	/**
	 * Padding is computed once from the first context's density, e.g. density 2.0 gives left/right
	 * 34 and top/bottom 28 pixels.
	 */
	protected static Drawable getListItemBackground(Context context) {
		if (listItemPadding == null) {
			float scale = DeviceDisplay.from(context).getMetrics().density;
			listItemPadding = new Rect((int)(17*scale), (int)(14*scale), (int)(17*scale), (int)(14*scale));
		}
		// A fresh StateListDrawable is built per call because it tracks per-view state; pressed
		// and focused share the "listitemp" image.
		StateListDrawable d = new StateListDrawable();
		d.addState(pressedStateSet, loadNinePatchDrawable("listitemp", listItemPadding));
		d.addState(focusedStateSet, loadNinePatchDrawable("listitemp", listItemPadding));
		// The empty state set matches any state, and StateListDrawable takes the first match, so
		// this entry must stay last.
		d.addState(emptyStateSet, loadNinePatchDrawable("listitemn", listItemPadding));
		return d;
	}
	
	public static Drawable getCoinIcon() {
		return loadDrawable("coinicon");
	}
	
	/**
	 * The coloured box getters share one cached drawable each and one padding Rect, so every
	 * caller gets the same instance.
	 */
	protected static Drawable getGreenBox(Context context) {
		if (greenBoxDrawable == null) {
			greenBoxDrawable = loadNinePatchDrawable("greenbox", getBoxPadding(context));
		}
		return greenBoxDrawable;
	}
	
	protected static Drawable getOrangeBox(Context context) {
		if (orangeBoxDrawable == null) {
			orangeBoxDrawable = loadNinePatchDrawable("orangebox", getBoxPadding(context));
		}
		return orangeBoxDrawable;
	}
	
	protected static Drawable getBlueBox(Context context) {
		if (blueBoxDrawable == null) {
			blueBoxDrawable = loadNinePatchDrawable("bluebox", getBoxPadding(context));
		}
		return blueBoxDrawable;
	}
	
	protected static Drawable getGrayBox(Context context) {
		if (grayBoxDrawable == null) {
			grayBoxDrawable = loadNinePatchDrawable("graybox", getBoxPadding(context));
		}
		return grayBoxDrawable;
	}
	
	public static Drawable getPopupBox(Context context) {
		
		// Padding is asymmetric: at density 1.5 the top and left are 12 pixels, the bottom and
		// right 15.
		if (popupBoxDrawable == null) {
			if (popupPadding == null) {
				float scale = DeviceDisplay.from(context).getMetrics().density;
				int topLeftPadding = (int)(8*scale);
				int bottomRightPadding = (int)(10*scale);
				popupPadding = new Rect(topLeftPadding, topLeftPadding, bottomRightPadding, bottomRightPadding);
			}
			popupBoxDrawable = loadNinePatchDrawable("popupbox", popupPadding);
		}
		return popupBoxDrawable;
	}
	
	private static Rect getBoxPadding(Context context) {
		if (boxPadding == null) {
			float scale = DeviceDisplay.from(context).getMetrics().density;
			// At density 1.5 this yields 9 pixels horizontally and 3 vertically; (int) truncates,
			// so 2*1.25 gives 2, not 3.
			boxPadding = new Rect((int)(6*scale), (int)(2*scale), (int)(6*scale), (int)(2*scale));
		}
		return boxPadding;
	}

	/**
	 * Hook for subclasses; the base returns null, which makes applyStyle leave the view's current
	 * background alone.
	 */
	protected Drawable getBackgroundDrawable(Context context) {
		return null;
	}
	
	/**
	 * Background precedence is resource id, then colour, then the getBackgroundDrawable hook;
	 * since zero means unset, a transparent colour value of 0 cannot be applied here.
	 */
	protected final void applyStyle(View view) {
		if (background != 0) {
			view.setBackgroundResource(background);
		} else if (backgroundColor != 0) {
			view.setBackgroundColor(backgroundColor);
		} else {
			Context context = view.getContext();
			if (getBackgroundDrawable(context) != null) {
				view.setBackgroundDrawable(getBackgroundDrawable(context));
			}
		}
		if (view instanceof TextView) {
			TextView textView = (TextView)view;
			TnkStyle style = this;
			// Climbs parents until a non-zero colour is found; if the root is reached its colour
			// is used even when it is 0.
			while(style.parent != null && style.textColor == 0) {
				style = style.parent;
			}
			textView.setTextColor(style.textColor);
			
			float scale = DeviceDisplay.from(view.getContext()).getMetrics().density;
			style = this;
			// textSize is scaled by density and set in pixels, e.g. Section.Title's 14 at density
			// 2.0 becomes 28px; when no node up to the root has a positive size, the root's value
			// is used.
			while(style.parent != null && style.textSize <= 0) {
				style = style.parent;
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * style.textSize);
		}
	}
	
	/**
	 * flags is ignored and parent is not written; nested nodes append after this in the
	 * subclasses' order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(background);
		dest.writeInt(backgroundColor);
		dest.writeInt(textColor);
		dest.writeInt(textSize);
	}

	// 테마 정보
	public TnkStyle parent = null;
	public int background = 0;
	public int backgroundColor = 0;
	public int textColor = 0;
	public int textSize = 0;

	public static class AdWallStyle extends TnkStyle implements Parcelable {
		public AdWallStyle() {
			textColor = 0xFF000000;
		
			// Every child gets parent = this so unset text colour or size falls back to the wall's
			// values, such as the black text colour.
			Header = new HeaderStyle();
			Header.parent = this;
			Section = new ItemStyle();
			Section.parent = this;
			Section.Title.textSize = 14;
			Item = new ItemStyle();
			Item.parent = this;
			Dialog = new DialogStyle();
			Dialog.parent = this;
			CopyRight = new TnkStyle();
			CopyRight.parent = this;
			CopyRight.textSize = 11;
			CopyRight.textColor = 0xFF7C7C7C;
			backgroundColor = 0xFFEAEAEA;
		}
	
		public HeaderStyle Header = null;
	
		public ItemStyle Section = null;
	
		public ItemStyle Item = null;
	
		public DialogStyle Dialog = null;
	
		public TnkStyle CopyRight = null;
	
		public int dividerHeight = 0;
	
		public int dividerDrawable = 0;

		public AdWallStyle(Parcel in) {
			super(in);
			Header = new HeaderStyle(in);
			Header.parent = this;
			Section = new ItemStyle(in);
			Section.parent = this;
			Item = new ItemStyle(in);
			Item.parent = this;
			Dialog = new DialogStyle(in);
			Dialog.parent = this;
			CopyRight = new TnkStyle(in);
			CopyRight.parent = this;
		
			dividerHeight = in.readInt();
			dividerDrawable = in.readInt();
		}

		public int describeContents() {
			return 0;
		}
	
		/**
		 * Any new field must be added here and in the Parcel constructor at the same position, or
		 * every later value is read shifted.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			Header.writeToParcel(dest, 0);
			Section.writeToParcel(dest, 0);
			Item.writeToParcel(dest, 0);
			Dialog.writeToParcel(dest, 0);
			CopyRight.writeToParcel(dest, 0);
		
			dest.writeInt(dividerHeight);
			dest.writeInt(dividerDrawable);
		}
	
		public static final Parcelable.Creator CREATOR = new AdWallStyleCreator();
	}

	public static class DialogStyle extends TnkStyle {
		public DialogStyle() {
			backgroundColor = 0xFFECECEC;
		
			// Header's children are coloured before Header.parent is set; this order is harmless
			// because parent is only read in applyStyle.
			Header = new ItemStyle();
			Header.backgroundColor = 0xFF000000;
			Header.Title.textColor = 0xFFFFFFFF;
			Header.CorpText.textColor = 0xFFB8B8B8;
			Header.Subtitle.textColor = 0xFFFF871C;
			Header.parent = this;
		
			Body = new BodyStyle();
			Body.parent = this;
		
			Button = new TnkStyle();
			Button.parent = this;
		
			Highlight = new TnkStyle();
			Highlight.parent = this;
			Highlight.textSize = 17;
			Highlight.textColor = 0xFF4C4E6C;
		
			Detail = new DetailStyle();
			Detail.parent = this;
			Detail.textSize = 14;
		}
	
		public ItemStyle Header =  null;
	
		public BodyStyle Body = null;
	
		public TnkStyle Button = null;
	
		public TnkStyle Highlight = null;
	
		public DetailStyle Detail = null;
	
		/**
		 * Reads 36 ints: its own 4, Header 16, then 4 each for Body, Button, Highlight and Detail.
		 */
		public DialogStyle(Parcel in) {
			super(in);
			Header = new ItemStyle(in);
			Header.parent = this;
			Body = new BodyStyle(in);
			Body.parent = this;
			Button = new TnkStyle(in);
			Button.parent = this;
			Highlight = new TnkStyle(in);
			Highlight.parent = this;
			Detail = new DetailStyle(in);
			Detail.parent = this;
		}
	
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			Header.writeToParcel(dest, 0);
			Body.writeToParcel(dest, 0);
			Button.writeToParcel(dest, 0);
			Highlight.writeToParcel(dest, 0);
			Detail.writeToParcel(dest, 0);
		}
	}

	/**
	 * Not a TnkStyle subclass, so it has no parent chain; a zero resource id selects the built-in
	 * shared drawable instead.
	 */
	public static class FeaturedStyle implements Parcelable {

		public FeaturedStyle() {
			backgroundResId = 0;
			closeIconResId = 0;
		}
	
		public int backgroundResId = 0;
		public int closeIconResId = 0;

		public FeaturedStyle(Parcel in) {
			backgroundResId = in.readInt();
			closeIconResId = in.readInt();
		}
	
		protected final Drawable getBackground(Context context) {
			if (backgroundResId != 0) {
				// The background resource is loaded through the context's resources each call;
				// only the fallback is the shared cached popup box.
				return context.getResources().getDrawable(backgroundResId);
			} else {
				return TnkStyle.getPopupBox(context);
			}
		}
	
		protected final Drawable getCloseIcon(Context context) {
			if (closeIconResId != 0) {
				return context.getResources().getDrawable(closeIconResId);
			} else {
				// Can return null when the loader has no "popupclose" image.
				return TnkStyle.getPopupCloseIcon();
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(backgroundResId);
			dest.writeInt(closeIconResId);
		}
	
		public static final Parcelable.Creator CREATOR = new FeaturedStyleCreator();
	}

	public static class ItemStyle extends TnkStyle {
		/**
		 * The three child nodes fall back first to this item and then to this item's own parent.
		 */
		public ItemStyle() {
			Title = new TnkStyle();
			Title.parent = this;
			CorpText = new TnkStyle();
			CorpText.parent = this;
			Subtitle = new TnkStyle();
			Subtitle.parent = this;
		}
	
		public TnkStyle Title = null;
	
		public TnkStyle CorpText = null;
	
		public TnkStyle Subtitle = null;
	
		/**
		 * Reads 16 ints: this node's 4 followed by 4 each for Title, CorpText and Subtitle,
		 * matching writeToParcel.
		 */
		public ItemStyle(Parcel in) {
			super(in);
			Title = new TnkStyle(in);
			Title.parent = this;
			CorpText = new TnkStyle(in);
			CorpText.parent = this;
			Subtitle = new TnkStyle(in);
			Subtitle.parent = this;
		}
	
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			Title.writeToParcel(dest, 0);
			CorpText.writeToParcel(dest, 0);
			Subtitle.writeToParcel(dest, 0);
		}
	}

	/**
	 * HeaderStyle, BodyStyle and DetailStyle add only a distinct type; each parcels exactly the
	 * base four ints.
	 */
	public static class HeaderStyle extends TnkStyle {
		public HeaderStyle() {
		}
	
		public HeaderStyle(Parcel in) {
			super(in);
		}
	}

	public static class BodyStyle extends TnkStyle {
		public BodyStyle() {
		}
	
		public BodyStyle(Parcel in) {
			super(in);
		}
	}

	public static class DetailStyle extends TnkStyle {
		public DetailStyle() {
		}
	
		public DetailStyle(Parcel in) {
			super(in);
		}
	}
}
