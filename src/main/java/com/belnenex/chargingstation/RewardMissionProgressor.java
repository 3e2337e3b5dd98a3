/*
 * Service that reports mission progress and fetches earned rewards. Progress posts a ProgressData
 * to the handler made in onCreate; that handler builds a pipe-separated record, encrypts it, sends
 * it to the check URL on a new thread and then calls CheckToGetRewards. CheckToGetRewards parses
 * the server reply into RewardResult entries and sends the list to the client handler stored by
 * Init.
 */
package com.belnenex.chargingstation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.belnenex.Utils;
import com.belnenex.defender.CryptoManager;

import java.util.ArrayList;

public class RewardMissionProgressor extends Service{
	
	public static Handler m_handlerForLibSide = null;
	static Handler m_handlerForClientSide = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Created in onCreate, which runs on the main thread, so messages are handled there and
		// the network calls are moved to a new thread.
		m_handlerForLibSide = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				if(msg.what == Const.ON_DO_CHECK_CHARGING_STATION_REWARD){
					ProgressData progressData = (ProgressData)msg.obj;
					// Example: package p, ACTION_TYPE_INSTALLED_APP, value 5 and market type 1
					// give "<pmid>|p|1|2|5|OK" before encryption.
					final String paramData = Utils.CreatePMID(RewardMissionProgressor.this) + "|" +
												progressData.target_package_name + "|" + 
					                            ChargingStation.GetMarketType() + "|" + 
												Integer.toString(progressData.action_type.get()) + "|" +
												Integer.toString(progressData.action_value) + "|" +
												"OK";
					
					Log.d("RewardMissionProgressor", paramData);
					
					final String encodedData = CryptoManager.encrypt("REPLACE_WITH_KEY", paramData);
									
					new Thread(){
						@Override
						public void run() {
							String base_url = "http://shop.example/mintshop/checkStep.mint?enData=";
							Utils.openUrl(base_url+encodedData, Const.ENCODING_TYPE);
							// Runs only after openUrl returns on this same thread, so the reward
							// check always follows the report.
							CheckToGetRewards(RewardMissionProgressor.this);
						}//run()
					}.start();
				}//if
			}//handleMessage
		};
				
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Starting the service again does not restore the client handler, so rewards go
		// undelivered until Init is called again.
		m_handlerForClientSide = null;
		m_handlerForLibSide = null;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	public static void Progress(Context context, String target_package_name, Const.ACTION_TYPE action_type, int action_value){
		
		// Without a running service there is no handler, and the progress is dropped, not queued.
		if(m_handlerForLibSide != null) {
			ProgressData progressData = new ProgressData();
			progressData.action_type = action_type;
			progressData.action_value = action_value;
			progressData.target_package_name = target_package_name;
			Message msg = m_handlerForLibSide.obtainMessage(Const.ON_DO_CHECK_CHARGING_STATION_REWARD, progressData);
			m_handlerForLibSide.sendMessage(msg);
		}
		
	}
	
	public static void CheckToGetRewards(Context context){
		
		ArrayList<RewardResult> rewards = new ArrayList<RewardResult>();

		// Both callers shown invoke this from a new thread.
		String result = Utils.openUrl("http://shop.example/mintshop/chkMyReward.mint?pmid="+Utils.CreatePMID(context)+"&pname="+context.getPackageName()+"&market_type="+ ChargingStation.GetMarketType(), Const.ENCODING_TYPE);
		
		Log.d("ChargingStation CheckToGetRewards", result);
		
		// Expected reply is "OK" then comma-separated pairs, e.g. "OK,x|10,y|5" yields
		// RewardResult("x",10) and RewardResult("y",5); any other first token leaves the list
		// empty.
		String[] tokens = result.split(",");
		if(tokens[0].equals("OK") == true){
			for(int i=1; i<tokens.length; i++){
				
				String[] reward = tokens[i].split("\\|");
				
				rewards.add(new RewardResult(reward[0], Integer.valueOf(reward[1])));				
			}
		}
				
		// Read into a local so an onDestroy that clears the field between the null check and the
		// send cannot cause a null dereference.
		Handler handler = m_handlerForClientSide;
		if(handler != null){
			// The list is sent even when empty, so the client gets a message on every check while
			// a handler is set.
			Message msg = handler.obtainMessage(Const.ON_TAKE_CHARGING_STATION_REWARD, rewards);
			handler.sendMessage(msg);
		}	
	}
	public static void Init(Handler handler){
		m_handlerForClientSide = handler;
	}
}
