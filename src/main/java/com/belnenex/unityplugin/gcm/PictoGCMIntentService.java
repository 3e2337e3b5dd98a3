/*
 * Receives push messages and reverses SendGCM's URL encoding of the ticker, msg and title extras.
 * It then posts a notification with sound whose tap opens the launch activity of
 * Const.PACKAGE_NAME. The constructor passes Const.GAME_ID to the base service. Errors are only
 * logged, registration is left to the base class, and unregistration is ignored.
 */
package com.belnenex.unityplugin.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnenex.Utils;
import com.belnenex.gcm.GCMIntentService;

import java.net.URLDecoder;

import kr.syrivan.watchmendergoogleplay.R;

public class PictoGCMIntentService extends GCMIntentService
{
	private static final String TAG = "Unity";
	
	public PictoGCMIntentService()
	{
		super(Const.GAME_ID);
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		Log.d(TAG, "onError!! " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		// Starting from empty strings lets the log line below print even when decoding fails
		// partway.
		String ticker = new String();
		String msg = new String();
		String title = new String();
		
		try 
		{
			// If an extra is missing, decode gets null and throws; the catch below swallows it, so
			// no notification is shown.
			ticker = URLDecoder.decode(intent.getStringExtra("ticker"), "UTF-8");
			msg = URLDecoder.decode(intent.getStringExtra("msg"), "UTF-8");
			title = URLDecoder.decode(intent.getStringExtra("title"), "UTF-8");
			
			Utils.ShowNotification(context, R.drawable.app_icon, ticker, title, msg, Utils.GCM_REACTION_TYPE_ON_MESSAGE.SOUND, 0,
									PendingIntent.getActivity(context, 0, getPackageManager().getLaunchIntentForPackage(Const.PACKAGE_NAME), 0));
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		
		Log.d(TAG, "showMessage!! ticker " + ticker + "MSG " + msg + "title " + title);
	}

	@Override
	protected void onRegistered(Context context, String regId)
	{
		super.onRegistered(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId)
	{
	}

}
