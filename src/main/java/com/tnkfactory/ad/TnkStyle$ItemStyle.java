package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle$ItemStyle extends TnkStyle {
	public TnkStyle$ItemStyle() {
		super((byte) 0);
		Title = new TnkStyle((byte) 0);
		Title.parent = this;
		CorpText = new TnkStyle((byte) 0);
		CorpText.parent = this;
		Subtitle = new TnkStyle((byte) 0);
		Subtitle.parent = this;
	}
	
	public TnkStyle Title = null;
	
	public TnkStyle CorpText = null;
	
	public TnkStyle Subtitle = null;
	
	/**
	 * Reads the children in the same order writeToParcel writes them, and relinks each parent.
	 */
	public TnkStyle$ItemStyle(Parcel in) {
		super(in, (byte) 0);
		Title = new TnkStyle(in, (byte) 0);
		Title.parent = this;
		CorpText = new TnkStyle(in, (byte) 0);
		CorpText.parent = this;
		Subtitle = new TnkStyle(in, (byte) 0);
		Subtitle.parent = this;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, 0);
		Title.writeToParcel(dest, 0);
		CorpText.writeToParcel(dest, 0);
		Subtitle.writeToParcel(dest, 0);
	}
}
