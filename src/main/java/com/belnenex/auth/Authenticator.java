/*
 * Drives the device's exchange with the SDK server through HTTP GETs built by string
 * concatenation. DoAuth registers the device and feeds the returned user sequence and charge codes
 * to a CallbackAuthResult; the purchase methods later send that sequence back. m_user_seq and
 * m_type are static and are set only by a DoAuth reply that has at least one token, so purchase
 * calls made before that send 0 for both. Every request includes the CreatePMID identifier, which
 * can block for about ten seconds and toggle Wi-Fi.
 */
package com.belnenex.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belnenex.Utils;
import com.belnenex.defender.CryptoManager;

import java.util.StringTokenizer;

public class Authenticator {

	private static int m_user_seq = 0;
	private static int m_type = 0;
	
	/**
	 * Blocks on the network and invokes the callback on the calling thread. A null reply fires no
	 * callback at all. Any exception, such as a non-numeric token or an incomplete code group, is
	 * swallowed, possibly after some callbacks have already fired, and onFinish is then never
	 * called.
	 */
	public static void DoAuth(Context context, String game_id, int product_id, int user_type, int app_type, boolean is_charging_code_desc_req, CallbackAuthResult callback) {
		
		try {
		
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			String http_url = "http://api.sdkhost.example/APP_DBIN/IN_ANDROID_REGIST.php?"
					+"gameid=" + game_id
					+"&ver=" + Integer.toString(product_id)
					+"&type=" + Integer.toString(user_type)
					+"&apptype=" + Integer.toString(app_type)
					+"&mac=" + Utils.CreatePMID(context)
					+"&mdn=" + telManager.getLine1Number()
					+"&phone_manufacturer=" + android.os.Build.MANUFACTURER
					+"&phone_model=" + android.os.Build.MODEL
					+"&phone_os_ver=" + android.os.Build.VERSION.RELEASE
					+"&phone_network_operator=" + telManager.getNetworkOperatorName();

			// Must agree with the parsing below: with desc=1 each charge code carries a fourth
			// token.
			if(is_charging_code_desc_req)
				http_url += "&desc=1";
			else
				http_url += "&desc=0";

			String auth_result = Utils.openUrl(http_url, "UTF-8");

			if(auth_result != null) {
				// comma separated: user_seq, then code,quantity,price[,desc] per charge code

				StringTokenizer stringtokenizer = new StringTokenizer(auth_result,",");

				// An empty reply, which openUrl returns for a non-200 status, has no tokens and is
				// passed to onError as that empty string.
				if(stringtokenizer.hasMoreTokens()) {
					// m_type is kept so completePurchase can put it at the front of the receipt.
					m_type = user_type;
					m_user_seq = Integer.valueOf(stringtokenizer.nextToken());
					callback.onBegin(m_user_seq);
					
					// Example with desc off: "42,A1,1,1000,B2,5,4500" gives onBegin(42),
					// onChargeCode("A1",1,1000,null), onChargeCode("B2",5,4500,null), then
					// onFinish.
					while(stringtokenizer.hasMoreTokens()) {
						String charge_code = stringtokenizer.nextToken();
						int quantity = Integer.valueOf(stringtokenizer.nextToken());
						int price = Integer.valueOf(stringtokenizer.nextToken());
						if(is_charging_code_desc_req) {
							String desc = stringtokenizer.nextToken();

							callback.onChargeCode(charge_code, quantity, price, desc);
						}
						else {
							callback.onChargeCode(charge_code, quantity, price, null);
						}
					}
					
					callback.onFinish();
				}
				else {
					callback.onError(auth_result);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the server reply unchanged: null on failure, empty on a non-200 status.
	 */
	private static String readyToPurchaseInProduct(String http_base_url, Context context, String game_id) {

		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String receipt = Utils.openUrl(http_base_url
				+ "?gameid=" + game_id
				+ "&mac=" + Utils.CreatePMID(context)
				+ "&mdn=" + telManager.getLine1Number()
				+ "&uid=" + Integer.toString(m_user_seq),"UTF-8");

		return receipt;
	}
	
	public static String ReadyToPurchaseInProduct(Context context, String game_id) {
		return readyToPurchaseInProduct("http://api.sdkhost.example/APP_DBIN/CHARGE_KEY.php", context, game_id);
	}
	
	public static String ReadyToPurchaseInSandbox(Context context, String game_id) {
		return readyToPurchaseInProduct("http://api.sdkhost.example/APP_DBIN/CHARGE_KEY.php", context, game_id);
	}
	
	/**
	 * Builds the receipt type|pmid|mdn|charge_code|OK, appends |TID|1 or |TID|0 when a TID is
	 * given, passes it through CryptoManager.encrypt_md5 with cipher_key, and sends it along with
	 * the user sequence.
	 */
	private static String completePurchase(String http_base_url, Context context, String cipher_key, String game_id, String charge_code, boolean is_sub, String TID, boolean is_product) {


		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Example: m_type 2, charge code A1, TID T9 and is_product true give
		// "2|<pmid>|<mdn>|A1|OK|T9|1" before encryption.
		String check_receipt = Integer.toString(m_type) + "|" + Utils.CreatePMID(context) + "|" + telManager.getLine1Number() + "|" + charge_code + "|" + "OK";

		if(TID != null) {
			check_receipt += "|"+TID+"|";
			if(is_product)
				check_receipt += "1";
			else
				check_receipt += "0";
		}
		
		check_receipt = CryptoManager.encrypt_md5(check_receipt, cipher_key); 

		String http_url = http_base_url
				+ "?gameid=" + game_id
				+ "&receipt=" + check_receipt
				+ "&uid=" + Integer.toString(m_user_seq);

		if(is_sub)
			http_url += "&pr=5";
		else
			http_url += "&pr=1";

		String result = Utils.openUrl(http_url,"UTF-8");

		return result;
	}
	
	/**
	 * No TID is passed, so the receipt ends at OK.
	 */
	public static String CompletePurchaseInProduct(Context context, String cipher_key, String game_id, String charge_code, boolean is_sub) {
		return completePurchase("http://api.sdkhost.example/APP_DBIN/IN_ANDROID_PURCHASE.php", context, cipher_key, game_id, charge_code, is_sub, null, false);
	}
	
	public static String CompletePurchaseInSandbox(Context context, String cipher_key, String game_id, String charge_code, boolean is_sub) {
		return completePurchase("http://api.sdkhost.example/APP_DBIN/IN_ANDROID_PURCHASE.php", context, cipher_key, game_id, charge_code, is_sub, null, false);
	}
	
	/**
	 * Passes TID, so the receipt gains |TID| followed by the product flag 1.
	 */
	public static String CompletePurchaseInProductForTStore(Context context, String cipher_key, String game_id, String charge_code, boolean is_sub, String TID) {
		return completePurchase("http://api.sdkhost.example/APP_DBIN/IN_ANDROID_PURCHASE.php", context, cipher_key, game_id, charge_code, is_sub, TID, true);
	}
	
	public static String CompletePurchaseInSandboxForTStore(Context context, String cipher_key, String game_id, String charge_code, boolean is_sub, String TID) {
		return completePurchase("http://api.sdkhost.example/APP_DBIN/IN_ANDROID_PURCHASE.php", context, cipher_key, game_id, charge_code, is_sub, TID, false);
	}
}
