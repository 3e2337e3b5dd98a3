/*
 * Rebuilds TnkStyle.FeaturedStyle objects from a Parcel through its Parcel constructor; newArray
 * gives an array of nulls.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class FeaturedStyleCreator implements Parcelable.Creator {
	public TnkStyle.FeaturedStyle createFromParcel(Parcel in) {
		return new TnkStyle.FeaturedStyle(in);
	}
	
	public TnkStyle.FeaturedStyle[] newArray(int size) {
		return new TnkStyle.FeaturedStyle[size];
	}
}
