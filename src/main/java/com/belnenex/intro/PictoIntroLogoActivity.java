/*
 * Shows a full-screen logo layout with a version line, then plays the logo's frame animation and
 * reports when it is done. Intro.Start must set the static handler before this activity starts,
 * because the focus handler posts both delayed tasks to it. Half a second after the first focus
 * gain the logo becomes visible and animates. At three seconds an ON_FINISH_PICTO_LOGO message
 * goes to the same handler and the activity finishes.
 */
package com.belnenex.intro;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnenex.Utils;

public class PictoIntroLogoActivity extends Activity
{		
	/**
	 * Static so that Intro.Start can supply it before any instance exists; both the timing and the
	 * finish message go through it.
	 */
	private static Handler m_handler = null;
	private ImageView m_img_logo;
	private TextView m_text_version;
	/**
	 * Guards against later focus gains, such as returning from another window, which would
	 * otherwise schedule the animation and the finish a second time.
	 */
	private boolean m_logoStarted = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		// Layout and view ids are looked up by name at run time, so the app's package must define
		// resources with these names.
		int layout_id = getResources().getIdentifier("picto_intro_logo", "layout", getPackageName());
		int text_version = getResources().getIdentifier("picto_txt_version", "id", getPackageName());
		int logo_imgview = getResources().getIdentifier("picto_logo_imgview", "id", getPackageName());
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layout_id, null);
		
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		m_img_logo = (ImageView) layout.findViewById(logo_imgview);
		m_text_version = (TextView) layout.findViewById(text_version);
		
		String billingModuleVersion = getIntent().getStringExtra("BillingModuleVersion");
		
		// Appends to the text the layout already holds, for example "...\nCommon Module
		// v<SDK_VERSION> / Billing Module v2" when "2" was passed as the billing version.
		m_text_version.setText(m_text_version.getText() + "\nCommon Module v" + Utils.SDK_VERSION);
		
		if(billingModuleVersion != null)
		{
			m_text_version.setText(m_text_version.getText() + " / Billing Module v" + billingModuleVersion);
		}

		setContentView(layout);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	if(hasFocus == true && m_logoStarted == false)
    	{
    		m_logoStarted = true;
    		m_handler.postDelayed(
    			new Runnable()
    			{
    				public void run()
    				{
    					m_img_logo.setVisibility(View.VISIBLE);
    					// The cast holds only if the logo view's background is an
    					// AnimationDrawable.
    					AnimationDrawable mAni = (AnimationDrawable) m_img_logo.getBackground();
    					mAni.start();
    				}
    			}, 500);

    		m_handler.postDelayed(
    			new Runnable()
    			{
    				public void run()
    				{
    					Message msg = m_handler.obtainMessage(Intro.ON_FINISH_PICTO_LOGO, null);
    					m_handler.sendMessage(msg);
    					finish();
    				}
    			}, 3000);
    	}
    }    
    
    public static void SetHandler(Handler handler)
    {
    	m_handler = handler;
    }
}
