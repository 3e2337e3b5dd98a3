package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle$DialogStyle extends TnkStyle {
	public TnkStyle$DialogStyle() {
		super((byte) 0);
		backgroundColor = 0xFFECECEC;
		
		// Header sets its own colors, so dialog text defaults do not reach its title, corp text or
		// subtitle.
		Header = new TnkStyle$ItemStyle();
		Header.backgroundColor = 0xFF000000;
		Header.Title.textColor = 0xFFFFFFFF;
		Header.CorpText.textColor = 0xFFB8B8B8;
		Header.Subtitle.textColor = 0xFFFF871C;
		Header.parent = this;
		
		Body = new TnkStyle$BodyStyle();
		Body.parent = this;
		
		Button = new TnkStyle((byte) 0);
		Button.parent = this;
		
		Highlight = new TnkStyle((byte) 0);
		Highlight.parent = this;
		Highlight.textSize = 17;
		Highlight.textColor = 0xFF4C4E6C;
		
		Detail = new TnkStyle$DetailStyle();
		Detail.parent = this;
		Detail.textSize = 14;
	}
	
	public TnkStyle$ItemStyle Header =  null;
	
	public TnkStyle$BodyStyle Body = null;
	
	public TnkStyle Button = null;
	
	public TnkStyle Highlight = null;
	
	public TnkStyle$DetailStyle Detail = null;
	
	/**
	 * Reads the children in the same order writeToParcel writes them, and relinks each parent.
	 */
	public TnkStyle$DialogStyle(Parcel in) {
		super(in, (byte) 0);
		Header = new TnkStyle$ItemStyle(in);
		Header.parent = this;
		Body = new TnkStyle$BodyStyle(in);
		Body.parent = this;
		Button = new TnkStyle(in, (byte) 0);
		Button.parent = this;
		Highlight = new TnkStyle(in, (byte) 0);
		Highlight.parent = this;
		Detail = new TnkStyle$DetailStyle(in);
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
