/*
 * Static entry points for a host app: Initialize stores the market type and the handler that
 * receives rewards, onResume starts the reward service and polls for rewards, Open shows the shop
 * screen, and Release stops the service.
 */
package com.belnenex.chargingstation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.belnenex.Utils;

public class ChargingStation {

	/**
	 * Null until Initialize stores the market type's number as decimal text.
	 */
	private static String MARKET_TYPE = null;
	
	public static void Initialize(Context context, Utils.CHARGING_STATION_MARKET_TYPE market_type, Handler serviceHandler){
		MARKET_TYPE = Integer.toString(market_type.get());
		
		RewardMissionProgressor.Init(serviceHandler);
	}
	public static void Release(Context context){
		context.stopService(new Intent(context, RewardMissionProgressor.class));
	}
	public static void Open(Activity activity){
		Intent i = new Intent(activity, MintShopActivity.class);
		activity.startActivity(i);
	}
	public static void onResume(final Activity activity){
		activity.startService(new Intent(activity, RewardMissionProgressor.class)); 
				
		// The reward check calls Utils.openUrl, so it runs on its own thread and onResume does not
		// wait for it.
		new Thread(){
			@Override
			public void run() {
				RewardMissionProgressor.CheckToGetRewards(activity);				
			}// end run()
		}.start();
	}
		
	public static String GetMarketType(){
		return MARKET_TYPE;
	}
	
}
