/*
 * Builds the notice popup: a title, an OK button and a web view that loads the notice page for a
 * game code from Notice.SERVER_ADDRESS. Layout and view ids are resolved by name from the parent
 * activity's package. The OK button forwards to the listener passed in, with BUTTON_POSITIVE, and
 * links tapped in the page open in an external viewer started from the parent activity. Back
 * dismisses the dialog without calling that listener, so Notice.Show's NoticeListener hears only
 * about OK.
 */
package com.belnenex.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class NoticeDialog extends Dialog 
{
	private String TAG = "NoticeDialog";
	private OnClickListener m_positiveButtonClickListener;
	private Button m_btnOK;
	private WebView m_webView;
	private TextView m_titleTextView;
	private Activity m_parentActivity;
	
	public NoticeDialog(
		final Activity parentActivity,
		int theme,
		OnClickListener okButtonClickListener,
		String gameCode,
		String title,
		String okBtnLable
	)
	{
		super(parentActivity, theme);
		
		this.m_parentActivity = parentActivity;
		
		this.m_positiveButtonClickListener = okButtonClickListener;

		int layout_id = parentActivity.getResources().getIdentifier("picto_notice_dialog", "layout", parentActivity.getPackageName());
		int positiveButton = parentActivity.getResources().getIdentifier("picto_notice_positiveButton", "id", parentActivity.getPackageName());
		int web = parentActivity.getResources().getIdentifier("picto_notice_web", "id", parentActivity.getPackageName());
		int title_textview = parentActivity.getResources().getIdentifier("picto_notice_title", "id", parentActivity.getPackageName());
		 
		LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layout_id, null);
		
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		m_btnOK = (Button) layout.findViewById(positiveButton);
		m_btnOK.setText(okBtnLable);
		m_btnOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passes this dialog as the DialogInterface, so Notice.Show's listener can cancel
				// it before it notifies its own listener.
				m_positiveButtonClickListener.onClick(NoticeDialog.this, DialogInterface.BUTTON_POSITIVE);
			}
		});

		m_webView =  (WebView) layout.findViewById(web);
		m_webView.setWebViewClient(new WebViewClient()
		{
		   // Returning true keeps the web view from navigating itself; every link is sent to an
		   // ACTION_VIEW intent instead and the notice stays on screen.
		   public boolean shouldOverrideUrlLoading(WebView view, String url)
		   {
		       Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		       m_parentActivity.startActivity(i);
		       return true;
		   }
		}); 
		
		WebSettings settings = m_webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// JavaScript is turned on for this page only; the terms web views leave that setting
		// untouched.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		TelephonyManager telManager= (TelephonyManager)parentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.setVerticalScrollBarEnabled(false);
		// The query carries the game code and the carrier name that TelephonyManager reports, for
		// example gamecode=G1&mdn=<operator name>.
		m_webView.loadUrl(Notice.SERVER_ADDRESS + "?gamecode=" + gameCode + "&mdn=" + telManager.getNetworkOperatorName());
		m_webView.setBackgroundColor(Color.BLACK);

		m_titleTextView = (TextView) layout.findViewById(title_textview);
		m_titleTextView.setText(title);
		
		setContentView(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d(TAG, "KEY");

		// Only the first press of back acts, when the repeat count is 0; held-key repeats are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			dismiss();
        }

		// Always returns false, so the key is reported as not consumed.
		return false;
	}
}
