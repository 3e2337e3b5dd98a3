/*
 * Rebuilds TnkStyle.AdWallStyle objects from a Parcel through its Parcel constructor; newArray
 * gives an array of nulls.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class AdWallStyleCreator implements Parcelable.Creator {
	public TnkStyle.AdWallStyle createFromParcel(Parcel in) {
		return new TnkStyle.AdWallStyle(in);
	}
	
	public TnkStyle.AdWallStyle[] newArray(int size) {
		return new TnkStyle.AdWallStyle[size];
	}
}
