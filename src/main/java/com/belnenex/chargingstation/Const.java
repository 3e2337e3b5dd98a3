/*
 * Shared constants: action codes reported to the reward server, message codes used by
 * RewardMissionProgressor's handlers, and the EUC-KR charset used when encoding request data.
 */
package com.belnenex.chargingstation;

public class Const {
	public enum ACTION_TYPE{
		ACTION_TYPE_CLICKED_DOWNLOAD_LINK(1),
		ACTION_TYPE_INSTALLED_APP(2),
		ACTION_TYPE_COMPLETE_CPA(3),
		;
		private int m_value;
		
		private ACTION_TYPE(int value){ m_value = value; }
		public int get(){ return m_value; }
	}
	public static int ON_TAKE_CHARGING_STATION_REWARD = 1;
	public static int ON_DO_CHECK_CHARGING_STATION_REWARD = 2;
	
	public static String ENCODING_TYPE = "EUC-KR";
}
