/*
 * Holds the SDK's shared helpers: enums whose integer or string codes are handed to other code, a
 * device identifier made by bit-rotating the hex MAC address (or the telephony device id when no
 * MAC can be read), a notification built on a custom layout, a one-file JSON key/value store, and
 * a blocking HTTP GET that returns the body as one string. SetConfig and GetConfig both go through
 * readDatabaseFile, and SetConfig rewrites the whole file through writeDatabaseFile. CreatePMID
 * and openUrl both block the calling thread, the first for up to about ten seconds of polling and
 * the second for a network round trip.
 */
package com.belnenex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static String SDK_VERSION = "2.0.1.0";
	
	/**
	 * The integer codes start at 1 with IOS, while GCM_MARKET_TYPE has no IOS entry, so the same
	 * stores carry numbers one lower there.
	 */
	public enum CHARGING_STATION_MARKET_TYPE {
		IOS(1),
		TSTORE(2),
		OLLEH(3),
		OZSTORE(4),
		GOOGLE_PLAY(5),
		NAVER_APP_STORE(6);
		
		private int m_value;
		
		CHARGING_STATION_MARKET_TYPE(int value) {
			m_value = value;
		}
		
		public int get() {
			return m_value;
		}
	}

	public enum BANNER_MARKET_TYPE {
		IOS(1),
		TSTORE(2),
		OLLEH(3),
		OZSTORE(4),
		GOOGLE_PLAY(5),
		NAVER_APP_STORE(6);
		
		private int m_value;
		
		BANNER_MARKET_TYPE(int value) {
			m_value = value;
		}
		
		public int get() {
			return m_value;
		}
	}

	/**
	 * Values are bit flags: SOUND 1, VIBRATE 2, LIGHT 4, and each combined entry is their OR, e.g.
	 * SOUND_LIGHT 5 = 1|4. They match the 1, 2, 4 bits of Notification.DEFAULT_SOUND,
	 * DEFAULT_VIBRATE and DEFAULT_LIGHTS, which ShowNotification relies on.
	 */
	public enum GCM_REACTION_TYPE_ON_MESSAGE {
		NOTHING(0),
		SOUND(1),
		VIBRATE(2),
		LIGHT(4),
		SOUND_VIBRATE(3),
		SOUND_LIGHT(5),
		VIBRATE_LIGHT(6),
		SOUND_VIBRATE_LIGHT(7);
		
		private int m_value;
		
		GCM_REACTION_TYPE_ON_MESSAGE(int value) {
			m_value = value;
		}
		
		public int get() {
			return m_value;
		}
	}
	
	public enum GCM_MARKET_TYPE {
		TSTORE(1),
		OLLEH(2),
		OZSTORE(3),
		GOOGLE_PLAY(4),
		NAVER_APP_STORE(5);
		
		private int m_value;
		
		GCM_MARKET_TYPE(int value) {
			m_value = value;
		}
		
		public int get() {
			return m_value;
		}
	}

	/**
	 * Each string is the JSON key under which SetConfig and GetConfig store the value.
	 */
	public enum CONFIG_KEY_TYPE {
		SMS_PERMISSION("SMS_PERMISSION"),
		GCM_PERMISSION("GCM_PERMISSION");
		
		private String m_value;
		
		CONFIG_KEY_TYPE(String value) {
			m_value = value;
		}
		
		public String get() {
			return m_value;
		}
	}

	private static final String TAG = "PICTO_UTILS";
	/**
	 * One file holds every config key as a single JSON object.
	 */
	private static String CONFIG_FILE = "picto_config.txt";
	
	/**
	 * Expects at most 12 hex digits (48 bits) and returns the value rotated left by 2 bits within
	 * 48 bits, as uppercase hex with no leading zeros. Non-hex input makes parseLong throw
	 * NumberFormatException, which CreatePMID does not catch.
	 */
	private static String encodeString(String plain_text) {
		Log.d(TAG, "plain-text => " + plain_text);
		
		// rotate the 48-bit value left by 2 bits
		long longVal = Long.parseLong(plain_text, 16);
		// The top two of the 48 bits would be pushed past bit 47 by the shift, so they wrap to the
		// low end. Example: C00000000001 gives highBits 3, shifted and masked 4, result 7, printed
		// as "7".
		long highBits = longVal >> 46;
		long shifted = longVal << 2;
		long rotated = 0xffffffffffffL & shifted;
		// Adding works like OR here because the shift left the low two bits zero.
		rotated += highBits;
		String strPMID = String.format("%X", rotated);
		
		Log.d(TAG, "encoded-text => " + strPMID);
		
		return strPMID;
	}
	
	/**
	 * Returns the encoded MAC, or the encoded device id as a fallback. Wi-Fi is switched on if it
	 * was off so the MAC can be read, and the finally block switches it off again only in that
	 * case.
	 */
	public static String CreatePMID(Context context) {
		
		WifiManager wm = null;
		String pmid = "";
		boolean bWifiWasDisabled = false;
		
		try {
			wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(!wm.isWifiEnabled()){
				wm.setWifiEnabled(true);
				bWifiWasDisabled = true;
			}

			String mac = null;
			
			// Polls every 100 ms up to 100 times, about ten seconds, because the MAC can read as
			// null right after Wi-Fi is enabled.
			int max_try_count = 100;
			int retry_count = 0;
			
			while(mac == null) {
				mac = wm.getConnectionInfo().getMacAddress();
				if(mac == null) {
					// Thrown on purpose to reach the device-id fallback; an interrupt during
					// Thread.sleep lands in the same branch.
					if(max_try_count <= retry_count)
						throw new InterruptedException();
					
					Thread.sleep(100);
					++retry_count;
				}
			}
			
			// Dropping the colons turns "aa:bb:cc:dd:ee:ff" into the 12 hex digits encodeString
			// expects.
			StringTokenizer st = new StringTokenizer(mac, ":");
			
			String mac_no_split = "";

			while(st.hasMoreTokens())
				mac_no_split = mac_no_split + st.nextToken();
			
			Log.d(TAG, "mac addr");
			
			pmid = encodeString(mac_no_split);
		}
		catch(InterruptedException e) {
			// no MAC address available, fall back to the device id
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			Log.d(TAG, "imei");
			
			pmid = encodeString(tm.getDeviceId());
			
		}
		finally {
			// Only a state this call changed is restored, so Wi-Fi that was already on stays on.
			if(bWifiWasDisabled) {
				wm.setWifiEnabled(false);
			}
		}
		
		return pmid;
		
	}
	
	/**
	 * message_id is the notify id, so reusing one replaces the earlier notification rather than
	 * adding another.
	 */
	public static void ShowNotification(Context context, int icon, String ticker, String subject, String message, GCM_REACTION_TYPE_ON_MESSAGE gcm_reaction, int message_id, PendingIntent intent) {
		// layout and view ids are looked up by name in the host app's resources
		int picto_layout = context.getResources().getIdentifier("picto_gcm_custom_view", "layout", context.getPackageName());
		int picto_title = context.getResources().getIdentifier("picto_gcm_title", "id", context.getPackageName());
		int picto_date = context.getResources().getIdentifier("picto_gcm_date", "id", context.getPackageName());
		int picto_msg = context.getResources().getIdentifier("picto_gcm_msg", "id", context.getPackageName());
		int picto_icon = context.getResources().getIdentifier("picto_gcm_icon", "id", context.getPackageName());
		
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(), picto_layout);
		notification.contentView.setTextViewText(picto_title, subject);
		
		long cutTime = System.currentTimeMillis();
		Date date = new Date(cutTime);
		// The pattern puts two-digit year, month and day on one line and the 24-hour time on the
		// next.
		SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd\nHH:mm");
		String strResult = sdf.format(date);
		
		notification.contentView.setTextViewText(picto_date, strResult);
		notification.contentView.setTextViewText(picto_msg, message);
		notification.contentView.setImageViewResource(picto_icon, icon);
		// The OR keeps any defaults already set and adds the flags picked by gcm_reaction; NOTHING
		// adds none.
		notification.defaults |= gcm_reaction.get();
		notification.contentIntent = intent;
		mNM.notify(message_id, notification);
	}
	
	/**
	 * Read-modify-write: the stored object is loaded, this one key is added or replaced, and the
	 * whole object is written back, so other keys survive. Stored text that is not valid JSON
	 * makes the constructor throw, and then nothing is written.
	 */
	public static void SetConfig(Context context, CONFIG_KEY_TYPE config_key_type, String val) {
		try {
			JSONObject json_root = null;
			
			String str_json = readDatabaseFile(context, CONFIG_FILE);
			
			// null covers both a missing file and a failed read; either way a new object holding
			// only this key is written.
			if(str_json == null) {
				json_root = new JSONObject();
				json_root.put(config_key_type.get(), val);
			}
			else {
				json_root = new JSONObject(str_json);
				json_root.put(config_key_type.get(), val);
			}
			
			writeDatabaseFile(context, CONFIG_FILE, json_root.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file is missing or unparseable or lacks the key, since getString
	 * throws JSONException for an absent key.
	 */
	public static String GetConfig(Context context, CONFIG_KEY_TYPE config_key_type) {
		String return_val = null;
		try {
			String str_json = readDatabaseFile(context, CONFIG_FILE);
			
			if(str_json != null) {
				JSONObject json_root = new JSONObject(str_json);
				return_val = json_root.getString(config_key_type.get());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return return_val;
	}
	
	private static void writeDatabaseFile(Context context, String filename, String db) {
		try {
			File file = context.getDatabasePath(filename);
			file.getParentFile().mkdirs();
			file.createNewFile();
			
			// Mode 0 opens the app-private file for overwrite, so every write replaces the whole
			// content.
			OutputStreamWriter osw = new OutputStreamWriter(context.openFileOutput(file.getName(),0));
			osw.write(db);
			osw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the content with line breaks removed, because readLine strips them and nothing is
	 * put between lines. Returns null on any IOException, including a file that does not exist
	 * yet.
	 */
	private static String readDatabaseFile(Context context, String filename) {
		InputStream inputStream = null;

		try {
			File file = context.getDatabasePath(filename);
			inputStream = context.openFileInput(file.getName());

			InputStreamReader in = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(in);
			
			StringBuffer buffer = new StringBuffer();
			String line = null;
			
			while((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			
			return buffer.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * Returns the body with line breaks dropped, an empty string for a non-200 status, or null for
	 * a malformed URL or I/O failure. Authenticator.DoAuth treats null as no reply and empty as an
	 * error.
	 */
	public static String openUrl(String url, String encoding) {
		URL m_url;
		HttpURLConnection conn = null;
		try {
			m_url = new URL(url);
			
			Log.d(TAG, url);
			
			conn = (HttpURLConnection) m_url.openConnection();
			
			StringBuilder resultHtml = new StringBuilder();
			String line = "";
			
			if( conn != null ) {
			// Only connecting is limited to 10 seconds; no read timeout is set here.
			conn.setConnectTimeout(10000);
			conn.setUseCaches(true);
            // getResponseCode is what sends the request and waits for the status.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));

                    while ((line = br.readLine()) != null) {
                    	resultHtml.append(line);
                    }
                    
                    br.close();
            }
			
			return resultHtml.toString();
			}
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the return inside the try.
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return null;
	}
}
