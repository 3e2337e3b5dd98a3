/*
 * Lets the content view of a banner panel open and close while its handle stays shown: once
 * inflated, the children are found by resource name, and each handle click flips the content
 * through setOpen.
 */
package com.belnenex.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The banner layouts' picto_banner_topPanel: the handle always shows, and only the content
 * (picto_banner_borderImg) opens and closes.
 */
public class Panel extends LinearLayout {
	
	private View m_content;
	
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		String packageName = getContext().getPackageName();
		// Because the ids are looked up by name, the inflated layout must contain both views, or
		// findViewById returns null.
		m_content = findViewById(getResources().getIdentifier("picto_banner_borderImg", "id", packageName));
		View handle = findViewById(getResources().getIdentifier("picto_banner_panelHandle", "id", packageName));
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(m_content.getVisibility() != View.VISIBLE, false);
			}
		});
	}
	
	public void setOpen(boolean open, boolean animate) {
		m_content.setVisibility(open ? View.VISIBLE : View.GONE);
	}
}
