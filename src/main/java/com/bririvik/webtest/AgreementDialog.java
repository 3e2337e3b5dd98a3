/*
 * Shows a privacy consent dialog with a title, fixed consent text, a WebView loading
 * PuzzleActivity.getAgreementUrl(), a checkbox and a confirm button. The Builder collects the
 * title, message and button settings through chained setters. create() then inflates the layout
 * and applies them, so every setter must be called before create(). The checkbox controls whether
 * the button is enabled. Links tapped inside the page are not followed in place;
 * AgreementWebViewClient hands them to PuzzleActivity.
 */
package com.bririvik.webtest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.syrivan.watchmendergoogleplay.PuzzleActivity;
import kr.syrivan.watchmendergoogleplay.R;

public class AgreementDialog extends Dialog {

	public AgreementDialog(Context context, int theme) {
		super(context, theme);
	}

	public AgreementDialog(Context context) {
		super(context);
	}

	/**
	 * Every key event is logged. The first back press (repeat count 0) is reported as not handled;
	 * all other keys, and repeated back presses, return true and are consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d("Unity", "Back Key in Agreement.");
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(event.getRepeatCount() == 0){
				return false;
			}
		}
		return true;
	}
	
	public static class Builder {
		private Context mContext;
		private String mMessage;
		private String mTitle;
		private CheckBox mCheck;
		/**
		 * Confirm button, kept disabled until the consent checkbox is checked.
		 */
		Button mBtn;
		private String mPositiveButtonText;
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		private TextView mTitleView;
		private TextView mSpacerView;
		private TextView mConsentLine1View;
		private TextView mConsentLine2View;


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
		 * create() overwrites mContentView with the WebView found in the inflated layout, so a
		 * view passed here is not the one that gets displayed.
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
		 * Inflates the layout into a new dialog with a transparent window background, fills in the
		 * texts, starts loading the consent page and wires up the checkbox and button. Each call
		 * builds a fresh dialog but reuses this builder's view fields.
		 */
		public AgreementDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			final AgreementDialog dialog = new AgreementDialog(mContext, R.id.left);
			View layout = inflater.inflate(R.layout.activity_main, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mTitleView = (TextView) layout.findViewById(R.string.picto_smspermission_ok);
			mSpacerView = (TextView) layout.findViewById(R.string.picto_smspermission_title2);
			mConsentLine1View = (TextView) layout.findViewById(R.string.picto_smspermission_title3);
			mConsentLine2View = (TextView) layout.findViewById(R.string.picto_notice_ok);
			mTitleView.setTextColor(Color.BLACK);
			mTitleView.setTextSize(20);
			mTitleView.setText(mTitle);
			
			// An empty, small text line that serves only as vertical spacing between the title and
			// the consent wording.
			mSpacerView.setTextSize(10);
			mSpacerView.setText("");
			
			// The consent wording is fixed here and is not affected by setMessage.
			mConsentLine1View.setTextSize(15);
			mConsentLine1View.setText("원활한 게임 이용을 위해서 개인정보 수집 및");
			mConsentLine2View.setTextSize(15);
			mConsentLine2View.setText("  이용 안내에 동의해주세요");
			
			
			
			mContentView = (WebView) layout.findViewById(R.string.picto_termsofuse_detail);
			mContentView.setWebViewClient(new AgreementWebViewClient());
			WebSettings set = mContentView.getSettings();
			// JavaScript and built-in zoom are enabled for the consent page, scrollbars are
			// hidden, and the area behind the page is painted black.
			set.setJavaScriptEnabled(true);
			set.setBuiltInZoomControls(true);
			mContentView.setHorizontalScrollBarEnabled(false);
			mContentView.setVerticalScrollBarEnabled(false);
			mContentView.setBackgroundColor(Color.BLACK);
			mContentView.loadUrl(PuzzleActivity.getAgreementUrl());
			mCheck = (CheckBox) layout.findViewById(R.string.picto_termsofuse_agreement);
			// Keeps the button's enabled state equal to the checkbox: checking it enables the
			// button, and unchecking disables it again.
			mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked ==true){
						mBtn.setEnabled(true);
					}else{
						mBtn.setEnabled(false);
					}
				}
			});
			
			mBtn = (Button) layout.findViewById(R.string.picto_smspermission_title);
			mBtn.setTextSize(13);
			// The button starts disabled, so the user must tick the checkbox before confirming.
			mBtn.setEnabled(false);
			// With no button text the button is removed from the layout. With text but no listener
			// it is shown, but no click handler is attached.
			if (mPositiveButtonText != null) {
				((Button) layout.findViewById(R.string.picto_smspermission_title))
						.setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					((Button) layout.findViewById(R.string.picto_smspermission_title))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Forwards the click to the listener as BUTTON_POSITIVE on
									// this dialog; dismissing the dialog is left to the listener.
									mPositiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.string.picto_smspermission_title).setVisibility(View.GONE);
			}

			// Only when no message was set is the container cleared and the WebView placed in it,
			// filling the available space.
			if (mMessage != null) {
			} else if (mContentView != null) {

				((LinearLayout) layout.findViewById(R.string.picto_termsofuse_title)).removeAllViews();
				((LinearLayout) layout.findViewById(R.string.picto_termsofuse_title))
						.addView(mContentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
	
	/**
	 * Intercepts every navigation inside the consent page. The target URL is stored on
	 * PuzzleActivity and message code 5 is posted to its handler; returning true stops the WebView
	 * from loading that URL itself.
	 */
	public static class AgreementWebViewClient extends WebViewClient{
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			PuzzleActivity.setAgreementUrl(url);
			Message msg = new Message();
			msg.what = 5;

			PuzzleActivity.mHandler.sendMessage(msg);
			return true;
		}
	}
	

}
