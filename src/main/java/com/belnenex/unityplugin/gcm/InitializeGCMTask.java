/*
 * Maps a Unity market code to a GCM market type, runs GCM.InitializeGCM off the UI thread with the
 * game id and version, and tells Unity when it succeeds; the other callbacks only log.
 */
package com.belnenex.unityplugin.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belnenex.Utils;
import com.belnenex.gcm.GCM;
import com.unity3d.player.UnityPlayer;

/**
 * Runs GCM setup off the UI thread. The result is passed to Unity only on success.
 */
class InitializeGCMTask extends AsyncTask<Context, Context, Long> 
{
	private final int market;
	private final int version;
	
	/**
	 * Both values stay unchanged until doInBackground runs; version goes straight to
	 * InitializeGCM.
	 */
	InitializeGCMTask(final int market_type, final int version)
	{
		this.market = market_type;
		this.version = version;
	}
	
	protected void onPreExecute() // doInBackground전에 호출 된다.
	{
        Log.d(MainActivity.TAG, "InitializeGCMTask execute");
        super.onPreExecute();
    }
	
	@Override
	protected Long doInBackground(Context... context) 
	{
    	Utils.GCM_MARKET_TYPE market_type = Utils.GCM_MARKET_TYPE.GOOGLE_PLAY;
    	
    	// Codes here differ from LoadBanner's: 0 and unknown values give GOOGLE_PLAY, and there is
    	// no IOS.
    	switch(market)
		{
		case 1:
			market_type = Utils.GCM_MARKET_TYPE.TSTORE;
			break;
		case 2:
			market_type = Utils.GCM_MARKET_TYPE.OLLEH;
			break;
		case 3:
			market_type = Utils.GCM_MARKET_TYPE.OZSTORE;
			break;
		case 4:
			market_type = Utils.GCM_MARKET_TYPE.GOOGLE_PLAY;
			break;
		case 5:
			market_type = Utils.GCM_MARKET_TYPE.NAVER_APP_STORE;
			break;
		}
    	
		// The context is the activity passed to execute.
		GCM.RESULT_INITIALIZE_GCM result = GCM.InitializeGCM(context[0], Const.GAME_ID, version, market_type);
		
		if(result == GCM.RESULT_INITIALIZE_GCM.SUCCESS)
		{
			// The message goes out from the background thread, not from onPostExecute.
			UnityPlayer.UnitySendMessage("CallJavaCode", "GCMMessage", "onRegistered");
		}
		else if(result == GCM.RESULT_INITIALIZE_GCM.PENDING_REGISTER)
		{
		}
		
		// The return value is always 1 and only logged.
		return 1L;
	}
	protected void onProgressUpdate(Context... context) 
	{
		Log.d(MainActivity.TAG, "onProgressUpdate");
	}
	protected void onPostExecute(Long result) 
	{
		Log.d(MainActivity.TAG, "onPostExecute");
	}
	protected void onCancelled() 
	{
		super.onCancelled();
    }
}
