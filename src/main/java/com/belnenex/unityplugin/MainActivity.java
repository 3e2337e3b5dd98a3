/*
 * Static entry points that Unity scripts call to show a terms-of-use dialog and a notice, load and
 * show one banner, save and load files through FileProtector, start a repeating rooting check, and
 * keep int and float values in ValueProtector objects by key. The dialog, banner and alert work is
 * posted to the UI thread of UnityPlayer.currentActivity. Dialog results go back to Unity through
 * UnitySendMessage to the "CallJavaCode" object. The banner and the value map are static and
 * shared by every call.
 */
package com.belnenex.unityplugin;

import android.os.Bundle;
import android.util.Log;

import com.belnenex.Utils;
import com.belnenex.banner.Banner;
import com.belnenex.defender.Defender;
import com.belnenex.defender.FileProtector;
import com.belnenex.defender.RootingPhoneChecker;
import com.belnenex.defender.ValueProtector;
import com.belnenex.notice.Notice;
import com.belnenex.notice.NoticeListener;
import com.belnenex.termsofuse.TermsOfUseListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MainActivity extends UnityPlayerActivity 
{
	static String TAG = "PictoUnityPlugin";
	/**
	 * Only one banner is kept. LoadBanner replaces it, and BannerVisibility acts on whatever is
	 * stored, so it does nothing before the first load has run on the UI thread.
	 */
	private static Banner m_banner = null;
	/**
	 * Maps each key to its protector. The setters and getters touch this TreeMap directly on the
	 * caller's thread, not on the UI thread.
	 */
	private static Map<String, ValueProtector> m_value_protector_map = new TreeMap<String, ValueProtector>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
    
    static public void ShowTermsOfUse(final String game_id, final int app_type)
    {
    	// The dialog is built on the UI thread, so the call is posted there and this method
    	// returns before the user closes it.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				com.belnenex.termsofuse.TermsOfUse.Show(UnityPlayer.currentActivity, game_id, app_type, new TermsOfUseListener()
		    	{
					@Override
					public void onClose(String is_smspermission_yes)
					{
						Log.d(TAG, "이용약관 종료");
						// The reply is one string: event name, a "|", then the value, e.g.
						// "OnCloseForTermsOfUse|1".
						UnityPlayer.UnitySendMessage("CallJavaCode", "TermsOfUseMessage", "OnCloseForTermsOfUse|" + is_smspermission_yes);
					}
		    	});
			}
    	});
    }
    
    static public void ShowNotice(final String gameCode, final String title, final String okBtnLable)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				Notice.Show(UnityPlayer.currentActivity, new NoticeListener()
		    	{
					@Override
					public void onClose()
					{
						UnityPlayer.UnitySendMessage("CallJavaCode", "NoticeMessage", "OnCloseForNotice");
					}
		    	}, gameCode, title, okBtnLable);
			}
    	});
    }
    
    static public void BannerVisibility(final boolean visiable)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				if(m_banner != null)
				{
					m_banner.Visibility(visiable);
				}
			}
		});
    }
    
    static public void LoadBanner(final int banner_position_type,
    								final int banner_orientation_type,
    								final int banner_market_type,
    								final int cpcode,
    								final int game_id)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				// Code 0 maps to TOP and 1 to BOTTOM; any other code keeps the TOP default.
				Banner.BANNER_POSITION_TYPE position_type = Banner.BANNER_POSITION_TYPE.TOP;
				switch (banner_position_type) 
		    	{
				case 0:
					position_type = Banner.BANNER_POSITION_TYPE.TOP;
					break;
				case 1:
					position_type = Banner.BANNER_POSITION_TYPE.BOTTOM;
					break;
				}
				
				// Codes 0, 5 and any unknown code give GOOGLE_PLAY; for example, 2 gives TSTORE
				// and 6 gives NAVER_APP_STORE.
				Utils.BANNER_MARKET_TYPE market_type = Utils.BANNER_MARKET_TYPE.GOOGLE_PLAY;
				switch(banner_market_type)
				{
				case 0:
					break;
				case 1:
					market_type = Utils.BANNER_MARKET_TYPE.IOS;
					break;
				case 2:
					market_type = Utils.BANNER_MARKET_TYPE.TSTORE;
					break;
				case 3:
					market_type = Utils.BANNER_MARKET_TYPE.OLLEH;
					break;
				case 4:
					market_type = Utils.BANNER_MARKET_TYPE.OZSTORE;
					break;
				case 5:
					market_type = Utils.BANNER_MARKET_TYPE.GOOGLE_PLAY;
					break;
				case 6:
					market_type = Utils.BANNER_MARKET_TYPE.NAVER_APP_STORE;
					break;
				}
		    	
		    	Banner.BANNER_ORIENTATION_TYPE orientation_type = Banner.BANNER_ORIENTATION_TYPE.PORTRAIT;
		    	
		    	// Only code 2 selects LANDSCAPE; 0, 1 and any other code leave PORTRAIT.
		    	switch (banner_orientation_type) 
		    	{
		    	case 0:
		    		break;
				case 1:
					orientation_type = Banner.BANNER_ORIENTATION_TYPE.PORTRAIT;
					break;
				case 2:
					orientation_type = Banner.BANNER_ORIENTATION_TYPE.LANDSCAPE;
					break;
				}
		    	
		    	// The previous banner is hidden before its reference is dropped, so
		    	// BannerVisibility only controls the new one.
		    	if(m_banner != null)
		    	{
		    		m_banner.Visibility(false);
		    		m_banner = null;
		    	}
		    	
		    	m_banner = new Banner();
		    	// Initialize runs before LoadBannerImage, which takes the orientation chosen
		    	// above.
		    	m_banner.Initialize(UnityPlayer.currentActivity, position_type, market_type, cpcode, game_id);
		    	m_banner.LoadBannerImage(orientation_type);
			}
		});
    }
    
    static public boolean ProtectedSave(final String fileName, final String data)
    {
    	// Runs synchronously on the calling thread and returns FileProtector's result;
    	// ProtectedLoad reads back a file saved this way under the same name.
    	return FileProtector.save(UnityPlayer.currentActivity, fileName, data);
    }
    
    static public String ProtectedLoad(final String fileName)
    {
    	return FileProtector.load(UnityPlayer.currentActivity, fileName);
    }
    
    static public void RunRootingPhoneCheck()
    {
    	// Both values are in milliseconds. Each call creates another Timer, so calling this twice
    	// runs two checks per period.
    	int delay = 10000;
    	int period = 10000;
    	
    	TimerTask task = new TimerTask() 
    	{
    	     public void run() 
    	     {
    	    	 // The check runs on the timer's background thread; only the alert dialog is
    	    	 // posted to the UI thread.
    	    	 if(RootingPhoneChecker.isRootingPhoneCheck()) 
    	    	 {
    	    		 UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    	    		 {
						@Override
						public void run() 
						{
							Defender.showAlrtDialog(UnityPlayer.currentActivity);							
						}
    	    		 });
    	    	 }
    	     }
    	};
    	 
    	Timer timer = new Timer();
    	// 10초 후부터 10초에 한번씩 루팅 여부를 검사한다.
    	timer.schedule(task, delay, period);
    }
    
    static public void SetIntegerProtectedValue(final String key, final int value)
    {
    	SetProtectedValue(key, value);
    }
    
    static public int GetIntegerProtectedValue(final String key)
    {
    	// The stored string is parsed, so a value set as an int reads back as that int. A key that
    	// was never set gives null, which Integer.valueOf rejects with NumberFormatException.
    	return Integer.valueOf(GetProtectedValue(key));
    }
    
    static public int GetIntegerDisplayProtectedValue(final String key)
    {
    	// A key that was never set yields null, and unboxing it throws NullPointerException; the
    	// key must also have been set as an int, or the cast fails.
    	return (Integer)GetDispalyProtectedValue(key);
    }
    
    static public void SetFloatProtectedValue(final String key, final float value)
    {
    	SetProtectedValue(key, value);
    }
    
    static public float GetFloatProtectedValue(final String key)
    {
    	// Parses the stored string, so a key set as the int 5 reads here as 5.0; a key that was
    	// never set makes the parse throw.
    	return Float.valueOf(GetProtectedValue(key)).floatValue();
    }
    
    static public float GetFloatDisplayProtectedValue(final String key)
    {
    	return (Float)GetDispalyProtectedValue(key);
    }
    
    static private <T> void SetProtectedValue(final String key, T value)
    {
    	ValueProtector<T> protected_value = null;
    	// The first set of a key creates its protector, and later sets reuse it, so the first call
    	// for a key fixes the value type for the display getters.
    	if(m_value_protector_map.containsKey(key) == false)
    	{
    		protected_value = new ValueProtector<T>(UnityPlayer.currentActivity, value);
    		m_value_protector_map.put(key, protected_value);
    	}
    	else
    	{
    		protected_value = m_value_protector_map.get(key);
    	}
    	Log.d(TAG, value.toString());
    	// On the first set the value was already given to the constructor, so it is passed in
    	// twice.
    	protected_value.SetValue(value);
    }
    
    static private String GetProtectedValue(final String key)
    {
    	if(m_value_protector_map.containsKey(key) == false)
    	{
    		return null;
    	}
    	else
    	{
    		ValueProtector protected_value = m_value_protector_map.get(key);
    		// GetValue is called twice, once for the log and once for the result.
    		Log.d(TAG, protected_value.GetValue());
    		return protected_value.GetValue();
    	}
    }
    
    static private <T> T GetDispalyProtectedValue(final String key)
    {
    	if(m_value_protector_map.containsKey(key) == false)
    	{
    		return null;
    	}
    	else
    	{
    		ValueProtector<T> protected_value = m_value_protector_map.get(key);
    		return protected_value.GetDisplayValue();
    	}
    }
}
