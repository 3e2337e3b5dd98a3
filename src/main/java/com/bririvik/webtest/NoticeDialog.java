/*
 * Shows a notice dialog with a title, a WebView loading PuzzleActivity.getUrl() and a confirm
 * button. As with the agreement dialog, the Builder stores settings from chained setters and
 * create() applies them to a freshly inflated layout, so setters must come before create(). Links
 * tapped in the page are not opened in the WebView; NoticeWebViewClient passes them to
 * PuzzleActivity with message code 2. There is no checkbox here, so the button is enabled from the
 * start.
 */
package com.bririvik.webtest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.syrivan.watchmendergoogleplay.PuzzleActivity;
import kr.syrivan.watchmendergoogleplay.R;

public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, int theme) {
		super(context, theme);
	}

	public NoticeDialog(Context context) {
		super(context);
	}
	
	public static class Builder {
		private Context mContext;
		private String mMessage;
		private String mTitle;
		private Button mBtn;
		private String mPositiveButtonText;
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		private TextView mTitleView;


		private WebView mContentView;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * create() replaces this value with the WebView found in the inflated layout.
		 */
		public Builder setContentView(WebView v) {
			mContentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(positiveButtonText);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call inflates a new layout and dialog with a transparent window background. The
		 * title is applied as given, so a title that was never set shows as empty text.
		 */
		public NoticeDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			final NoticeDialog dialog = new NoticeDialog(mContext, R.id.left);
			View layout = inflater.inflate(R.layout.agreement, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mTitleView = (TextView) layout.findViewById(R.string.picto_smspermission_approve);
			mTitleView.setTextSize(20);
			mTitleView.setText(mTitle);
			
			
			mContentView = (WebView) layout.findViewById(R.string.picto_termsofuse_confirm);
			mContentView.setWebViewClient(new NoticeWebViewClient());
			WebSettings set = mContentView.getSettings();
			// JavaScript and built-in zoom are enabled for the notice page and scrollbars are
			// hidden; unlike the agreement view, no background colour is set.
			set.setJavaScriptEnabled(true);
			set.setBuiltInZoomControls(true);
			mContentView.setHorizontalScrollBarEnabled(false);
			mContentView.setVerticalScrollBarEnabled(false);
			mContentView.loadUrl(PuzzleActivity.getUrl());
			
			mBtn = (Button) layout.findViewById(R.string.picto_termsofuse_quit);
			mBtn.setTextSize(13);
			// Without button text the button is hidden. With text but no listener it appears, but
			// no click handler is attached.
			if (mPositiveButtonText != null) {
				((Button) layout.findViewById(R.string.picto_termsofuse_quit))
						.setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					((Button) layout.findViewById(R.string.picto_termsofuse_quit))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Reports the click as BUTTON_POSITIVE on this dialog; closing
									// the dialog is up to the listener.
									mPositiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.string.picto_termsofuse_quit).setVisibility(View.GONE);
			}

			// When no message is set, the container is emptied and the WebView is added to fill
			// it.
			if (mMessage != null) {
			} else if (mContentView != null) {

				((LinearLayout) layout.findViewById(R.string.picto_smspermission_refuse)).removeAllViews();
				((LinearLayout) layout.findViewById(R.string.picto_smspermission_refuse))
						.addView(mContentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
	
	/**
	 * Every link the page tries to open is stored via PuzzleActivity.setUrl and announced with
	 * message code 2 on its handler. Returning true keeps the WebView on the current page.
	 */
	public static class NoticeWebViewClient extends WebViewClient{
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			PuzzleActivity.setUrl(url);
			Message msg = new Message();
			msg.what = 2;
			PuzzleActivity.mHandler.sendMessage(msg);
			return true;
		}
	}

}
