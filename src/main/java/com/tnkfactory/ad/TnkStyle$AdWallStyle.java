package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkStyle$AdWallStyle extends TnkStyle implements Parcelable {
	/**
	 * This node has no parent, so its black text color and sizes are the final fallback for every
	 * child.
	 */
	public TnkStyle$AdWallStyle() {
		super((byte) 0);
		textColor = 0xFF000000;
		
		Header = new TnkStyle$HeaderStyle();
		Header.parent = this;
		Section = new TnkStyle$ItemStyle();
		Section.parent = this;
		Section.Title.textSize = 14;
		Item = new TnkStyle$ItemStyle();
		Item.parent = this;
		Dialog = new TnkStyle$DialogStyle();
		Dialog.parent = this;
		CopyRight = new TnkStyle((byte) 0);
		CopyRight.parent = this;
		CopyRight.textSize = 11;
		CopyRight.textColor = 0xFF7C7C7C;
		backgroundColor = 0xFFEAEAEA;
	}
	
	public TnkStyle$HeaderStyle Header = null;
	
	public TnkStyle$ItemStyle Section = null;
	
	public TnkStyle$ItemStyle Item = null;
	
	public TnkStyle$DialogStyle Dialog = null;
	
	public TnkStyle CopyRight = null;
	
	public int dividerHeight = 0;
	
	public int dividerDrawable = 0;

	/**
	 * Child styles are read in the same order writeToParcel writes them. Defaults from the no-arg
	 * constructor are not applied here; every value comes from the parcel.
	 */
	public TnkStyle$AdWallStyle(Parcel in) {
		super(in, (byte) 0);
		Header = new TnkStyle$HeaderStyle(in);
		Header.parent = this;
		Section = new TnkStyle$ItemStyle(in);
		Section.parent = this;
		Item = new TnkStyle$ItemStyle(in);
		Item.parent = this;
		Dialog = new TnkStyle$DialogStyle(in);
		Dialog.parent = this;
		CopyRight = new TnkStyle(in, (byte) 0);
		// parent links are not parceled, so they are rebuilt here.
		CopyRight.parent = this;
		
		dividerHeight = in.readInt();
		dividerDrawable = in.readInt();
	}

	public int describeContents() {
		return 0;
	}
	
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
