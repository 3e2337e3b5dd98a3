/*
 * Builds a dialog that shows a title and an HTML page, with a close button that dismisses it.
 */
package com.belnenex.termsofuse;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class TermsOfUseDetailDialog extends Dialog
{
	public TermsOfUseDetailDialog(Context context, int theme, String title, String baseUrl, String html)
	{
		super(context, theme);
		
		String packageName = context.getPackageName();
		// Resources are found by name, so the app must ship this layout and its three ids; a
		// missing name yields 0, and the lookups below then fail.
		int layout_id = context.getResources().getIdentifier("picto_termsofuse_detail_dialog", "layout", packageName);
		int title_textview = context.getResources().getIdentifier("picto_termsofuse_detail_title", "id", packageName);
		int web = context.getResources().getIdentifier("picto_termsofuse_detail_web", "id", packageName);
		int close_btn = context.getResources().getIdentifier("picto_termsofuse_detail_close_btn", "id", packageName);
		
		View layout = LayoutInflater.from(context).inflate(layout_id, null);
		
		((TextView) layout.findViewById(title_textview)).setText(title);
		((WebView) layout.findViewById(web)).loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
		layout.findViewById(close_btn).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		setContentView(layout);
	}
}
