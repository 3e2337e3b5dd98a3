/*
 * Static entry points that let Unity start, use and stop push messaging through the GCM helpers;
 * onCreate also sets this activity's layout. InitializeGCM posts the creation and execution of
 * InitializeGCMTask to the UI thread. SendGCM URL-encodes the ticker, title and message as UTF-8,
 * and PictoGCMIntentService decodes them in the same way. TerminateApp releases GCM before
 * finishing the activity.
 */
package com.belnenex.unityplugin.gcm;

import android.os.Bundle;

import com.belnenex.Utils;
import com.belnenex.gcm.GCM;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.syrivan.watchmendergoogleplay.R;

public class MainActivity extends UnityPlayerActivity 
{
	static String TAG = "Unity";
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
    
    static public void TerminateApp()
    {
    	ReleaseGCM();
    	UnityPlayer.currentActivity.finish();
    }
    
    static public void SendGCM(final String ticker, final String title, final String msg)
    {
    	try 
    	{
			// URL encoding turns spaces into "+" and non-ASCII text into %XX bytes; for example,
			// "a b" is sent as "a+b".
			String strEncodedTicker = URLEncoder.encode(ticker, "UTF-8");
			
			String strEncodedTitle = URLEncoder.encode(title, "UTF-8");
			
			String strEncodedMsg = URLEncoder.encode(msg, "UTF-8");
			
			GCM.SendGCM(Utils.CreatePMID(UnityPlayer.currentActivity), strEncodedTicker, strEncodedTitle, strEncodedMsg);
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
		}
    }
    
    static public void ReleaseGCM()
    {
    	GCM.ReleaseGCM(UnityPlayer.currentActivity);
    }
    
    static public void InitializeGCM(final int version, final int market)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				// The task is created with the market first and then the version, the reverse of
				// this method's parameter order.
				InitializeGCMTask task = new InitializeGCMTask(market, version);
				task.execute(UnityPlayer.currentActivity);
			}
    	});
    }
}
