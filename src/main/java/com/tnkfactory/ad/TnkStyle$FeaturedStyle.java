package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Not a TnkStyle, so it has no parent fallback. A zero id selects the built-in drawable.
 */
public class TnkStyle$FeaturedStyle implements Parcelable {

	public TnkStyle$FeaturedStyle() {
		backgroundResId = 0;
		closeIconResId = 0;
	}
	
	public int backgroundResId = 0;
	public int closeIconResId = 0;

	public TnkStyle$FeaturedStyle(Parcel in) {
		backgroundResId = in.readInt();
		closeIconResId = in.readInt();
	}
	
	protected final Drawable getBackground(Context context) {
		if (backgroundResId != 0) {
			return context.getResources().getDrawable(backgroundResId);
		} else {
			// Returns the single cached popup box shared with every other caller.
			return TnkStyle.getPopupBox(context);
		}
	}
	
	protected final Drawable getCloseIcon(Context context) {
		if (closeIconResId != 0) {
			return context.getResources().getDrawable(closeIconResId);
		} else {
			return TnkStyle.getPopupCloseIcon();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as the Parcel constructor reads.
		dest.writeInt(backgroundResId);
		dest.writeInt(closeIconResId);
	}
	
	public static final Parcelable.Creator CREATOR = new FeaturedStyleCreator();
}
