/*
 * Runs a portrait activity that asks the user to accept the terms of use and to choose an SMS
 * permission; both texts are fetched from a server as HTML. TermsOfUse.Show fills the public
 * static fields before starting it, and they carry the listener, the activities to close on
 * refusal, the game id and the app type. A background thread downloads both documents in turn and
 * loads each one into its web view on the UI thread. The detail buttons show the downloaded HTML
 * in a larger dialog. Pressing OK with the box ticked reports and stores the choice, then calls
 * the listener and finishes.
 */
package com.belnenex.termsofuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.belnenex.Utils;

public class TermsOfUseDialog extends Activity
{
    private String TAG = "TermsOfUseDialog";	
	private static String ENCODING_TYPE = "UTF-8";
	private static String BASE_URL = "http://m.studio.example/link/term/term.php";
	/**
	 * Set by TermsOfUse.Show; it receives "1" or "0" only after the choice has been stored.
	 */
	public static TermsOfUseListener m_positiveButtonClickListener;
	/**
	 * TermsOfUse.Show sets both of these to the calling activity. Refusing or pressing back
	 * finishes each of them together with this activity.
	 */
	public static Activity m_mainActivity;
	public static Activity m_parentActivity;
	public static String m_gameID;
	public static int m_app_type;
	private CheckBox m_chk_termofuse;

	private RadioButton m_radio_smspermission_approve;
	private View m_btn_ok_termsofuse;
	private View m_btn_termsofuse_detail;
	private WebView m_webView_termsofuse;
	private View m_btn_smspermission_detail;
	private WebView m_webView_smspermission;

	private String m_termsOfUseTitle;
	private String m_smspermissionTitle;
	private String m_termsOfUseQuit;
	private String m_termsOfUseQuitDesc;
	private String m_termsOfUseQuitYes;
	private String m_termsOfUseQuitNo;
	/**
	 * Both fields are written by the download thread and read on the UI thread. They stay null
	 * until their fetch returns, and a detail dialog opened before then gets null content.
	 */
	private String m_termsOfUseHtmlData;
	private String m_smspermissionHtmlData;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		// Every layout, view and string id is looked up by name in this app's package, so the host
		// must define all of them.
		int layout_id = getResources().getIdentifier("picto_termsofuse_dialog", "layout", getPackageName());
		int web_termsofuse = getResources().getIdentifier("picto_termsofuse_web", "id", getPackageName());
		int btn_ok_termsofuse = getResources().getIdentifier("picto_termsofuse_ok_btn", "id", getPackageName());
		int chk_termsofuse_agreement = getResources().getIdentifier("picto_termsofuse_agreement_chk", "id", getPackageName());
		int web_smspermission = getResources().getIdentifier("picto_smspermission_web", "id", getPackageName());
		int btn_termsofuse_detail = getResources().getIdentifier("picto_termsofuse_detail_btn", "id", getPackageName());
		int btn_smspermission_detail = getResources().getIdentifier("picto_smspermission_detail_btn", "id", getPackageName());

		int txt_termsofuse_title = getResources().getIdentifier("picto_termsofuse_title", "string", getPackageName());
		int txt_smspermission_title = getResources().getIdentifier("picto_smspermission_title", "string", getPackageName());

		int txt_termsofuse_quit = getResources().getIdentifier("picto_termsofuse_quit", "string", getPackageName());
		int txt_termsofuse_quit_desc = getResources().getIdentifier("picto_termsofuse_quit_desc", "string", getPackageName());
		int txt_termsofuse_quit_yes = getResources().getIdentifier("picto_termsofuse_quit_yes", "string", getPackageName());
		int txt_termsofuse_quit_no = getResources().getIdentifier("picto_termsofuse_quit_no", "string", getPackageName());
		int radio_smspermission_approve = getResources().getIdentifier("picto_smspermission_approve", "id", getPackageName());

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layout_id, null);

		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The strings are read once here so that the click handlers and the quit prompt can reuse
		// them.
		m_termsOfUseTitle = this.getResources().getString(txt_termsofuse_title);
		m_smspermissionTitle = this.getResources().getString(txt_smspermission_title);
		m_termsOfUseQuit = this.getResources().getString(txt_termsofuse_quit);
		m_termsOfUseQuitDesc = this.getResources().getString(txt_termsofuse_quit_desc);
		m_termsOfUseQuitYes = this.getResources().getString(txt_termsofuse_quit_yes);
		m_termsOfUseQuitNo = this.getResources().getString(txt_termsofuse_quit_no);
		m_radio_smspermission_approve = (RadioButton)layout.findViewById(radio_smspermission_approve);
		
		m_webView_termsofuse =  (WebView) layout.findViewById(web_termsofuse);
		m_webView_termsofuse.setWebViewClient(new WebViewClient()
		{
		   // Links in either page open externally through the caller activity, while the web view
		   // keeps showing the document.
		   public boolean shouldOverrideUrlLoading(WebView view, String url)
		   {
		       Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		       m_parentActivity.startActivity(i);
		       return true;
		   }
		}); 

		m_webView_smspermission =  (WebView) layout.findViewById(web_smspermission);
		m_webView_smspermission.setWebViewClient(new WebViewClient()
		{
		   public boolean shouldOverrideUrlLoading(WebView view, String url)
		   {
		       Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		       m_parentActivity.startActivity(i);
		       return true;
		   }
		}); 
		
		settingWebview(m_webView_termsofuse);
		settingWebview(m_webView_smspermission);

		// The two fetches run one after the other on a separate thread. Each page is posted to its
		// web view as soon as it arrives, so the terms text can appear before the permission text
		// has downloaded.
		new Thread()
		{
			public void run()
			{
				m_termsOfUseHtmlData = Utils.openUrl(BASE_URL + "?flag=1", ENCODING_TYPE);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The fetched HTML is loaded as data rather than by URL, and it is kept in
						// its field so the detail dialogs can show it again without a second
						// fetch.
						m_webView_termsofuse.loadDataWithBaseURL(null, m_termsOfUseHtmlData, "text/html", ENCODING_TYPE, null);
					}
				});
				
				m_smspermissionHtmlData = Utils.openUrl(BASE_URL + "?flag=2", ENCODING_TYPE);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						m_webView_smspermission.loadDataWithBaseURL(null, m_smspermissionHtmlData, "text/html", ENCODING_TYPE, null);
					}
				});
			};	
		}.start();
		
		m_chk_termofuse = (CheckBox)layout.findViewById(chk_termsofuse_agreement);
		m_btn_ok_termsofuse = layout.findViewById(btn_ok_termsofuse);

		m_btn_ok_termsofuse.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// An unticked box brings up a quit prompt. Yes ticks the box for the user but does
				// not submit, so OK must be pressed again. No finishes this activity and both
				// stored activities, and the listener is not called.
				if(m_chk_termofuse.isChecked() == false)
				{
					new AlertDialog.Builder(TermsOfUseDialog.this)       
				    .setIcon(null)
				    .setTitle(m_termsOfUseQuit)
				    .setMessage(m_termsOfUseQuitDesc)
				    .setPositiveButton(m_termsOfUseQuitYes, new DialogInterface.OnClickListener()
				    {
				        public void onClick(DialogInterface dialog, int which)
				        {
				        	m_chk_termofuse.setChecked(true);
				        	dialog.dismiss();
				        }
				    })
				    .setNegativeButton(m_termsOfUseQuitNo, new DialogInterface.OnClickListener()
				    {
				        public void onClick(DialogInterface dialog, int which)
				        {
				        	TermsOfUseDialog.this.finish();
							m_parentActivity.finish();
							m_mainActivity.finish();
							
				        }
				    })

				    .show();
				}
				else
				{					
					// The value follows the approve radio button: checked gives "1", anything else
					// gives "0".
					final String sms_permission = m_radio_smspermission_approve.isChecked() ? "1" : "0";
					
					// Report the choice and store it off the UI thread, then close on the UI thread
					v.setEnabled(false);
					// The report is sent before the value is saved locally, and both finish before
					// the listener hears anything.
					Thread thread = new Thread()
					{
						public void run()
						{
							String pmid = Utils.CreatePMID(m_parentActivity);
							// Sends the id from Utils.CreatePMID, the game id, the app type and
							// the chosen value as query parameters; the response is ignored.
							Utils.openUrl("http://m.studio.example/link/term/term_result_proc.php?pmid=" + pmid + "&gameid=" + m_gameID + "&app_type=" + Integer.toString(m_app_type) + "&sms_permission=" + sms_permission, ENCODING_TYPE);
							// Once this value is stored, Utils.GetConfig returns non-null, so
							// later TermsOfUse.Show calls skip this screen and pass the value
							// straight to the listener.
							Utils.SetConfig(m_parentActivity, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION, sms_permission);
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									// Runs on the UI thread after the value has been stored, so
									// the caller receives only a choice that is already saved.
									m_positiveButtonClickListener.onClose(sms_permission);
									finish();
								}
							});
						}     
					};
	                thread.start();
				}
			}
		});

		m_btn_termsofuse_detail = layout.findViewById(btn_termsofuse_detail);
		m_btn_termsofuse_detail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passes whatever HTML has been downloaded so far, which is null if the terms
				// fetch has not finished yet.
				Dialog popup = new TermsOfUseDetailDialog(v.getContext(), getResources().getIdentifier("PictoTermsOfUseDetailDialog", "style", getPackageName()), m_termsOfUseTitle, BASE_URL, m_termsOfUseHtmlData);
				popup.show();
			}
		});

		m_btn_smspermission_detail = layout.findViewById(btn_smspermission_detail);
		m_btn_smspermission_detail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Same as the terms detail, but with the permission title and HTML.
				Dialog popup = new TermsOfUseDetailDialog(v.getContext(), getResources().getIdentifier("PictoTermsOfUseDetailDialog", "style", getPackageName()), m_smspermissionTitle, BASE_URL, m_smspermissionHtmlData);
				popup.show();
			}
		});
		
		setContentView(layout);
	}
	
	/**
	 * Shared setup for both web views: default caching, no zoom controls, no scroll bars and a
	 * white background.
	 */
	private void settingWebview(WebView webView)
	{
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setBuiltInZoomControls(false);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d(TAG, "KEY");

		// The first back press closes this activity and both caller activities, just as No does in
		// the quit prompt; the listener is never called on this path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			this.finish();
			m_parentActivity.finish();
			m_mainActivity.finish();
        }

		// Always returns false, so the key is reported as not consumed.
		return false;
	}	
}
