/*
 * Robolectric tests for Utils: the PMID device id, derived from the Wi-Fi MAC or, without one,
 * from the telephony device id; the stored config values; and the custom notification built by
 * ShowNotification.
 */
package com.belnenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void createPMIDRotatesTheMacAndRestoresWifi() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress("11:22:33:44:55:66");
		shadowOf(wifi).setConnectionInfo(info);
		// For MAC 11:22:33:44:55:66 the PMID is 4488CD115598, and Wi-Fi that is found off is left
		// off; the second call checks that Wi-Fi found on stays on.
		wifi.setWifiEnabled(false);
		assertEquals("4488CD115598", Utils.CreatePMID(app));
		assertFalse(wifi.isWifiEnabled());
		wifi.setWifiEnabled(true);
		Utils.CreatePMID(app);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void createPMIDFallsBackToTheDeviceIdWithoutMac() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress(null);
		shadowOf(wifi).setConnectionInfo(info);
		// With no MAC, the device id 123456789012 gives 48D159E24048.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("123456789012");
		assertEquals("48D159E24048", Utils.CreatePMID(app));
	}

	@Test
	public void configKeepsValuesAcrossCalls() {
		// An unset key reads null. Later writes replace earlier ones for the same key, and writing
		// one key leaves the others alone.
		assertNull(Utils.GetConfig(app, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION));
		Utils.SetConfig(app, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION, "1");
		Utils.SetConfig(app, Utils.CONFIG_KEY_TYPE.GCM_PERMISSION, "0");
		Utils.SetConfig(app, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION, "0");
		assertEquals("0", Utils.GetConfig(app, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION));
		assertEquals("0", Utils.GetConfig(app, Utils.CONFIG_KEY_TYPE.GCM_PERMISSION));
	}

	@Test
	public void showNotificationUsesTheCustomView() {
		PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_MAIN), 0);
		Utils.ShowNotification(app, android.R.drawable.stat_notify_chat, "ticker", "subject", "message",
				Utils.GCM_REACTION_TYPE_ON_MESSAGE.SOUND_VIBRATE, 7, open);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals(app.getResources().getIdentifier("picto_gcm_custom_view", "layout", app.getPackageName()), n.contentView.getLayoutId());
		// SOUND_VIBRATE becomes the default sound and vibrate flags, 7 is the notification's id,
		// and the very same pending intent object becomes the content intent.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertSame(open, n.contentIntent);
		assertEquals("ticker", n.tickerText);
	}
}
