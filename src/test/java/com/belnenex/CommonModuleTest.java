/*
 * Robolectric tests that drive the banner, charging station, push, intro, notice and terms-of-use
 * modules through a Unity host activity, and check the views, intents, notifications and messages
 * they produce. PostShadow replaces WebView.postUrl so a test can read the posted form, and the id
 * and view helpers resolve layout ids by name in the host.
 */
package com.belnenex;

import static kr.syrivan.watchmendergoogleplay.PuzzleActivityTest.lastLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnenex.banner.Banner;
import com.belnenex.chargingstation.ChargingStation;
import com.belnenex.chargingstation.MintShopActivity;
import com.belnenex.intro.Intro;
import com.belnenex.intro.PictoIntroLogoActivity;
import com.belnenex.termsofuse.TermsOfUse;
import com.belnenex.unityplugin.gcm.PictoGCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonModuleTest.PostShadow.class)
public class CommonModuleTest {

	/** Records what a WebView posts, which Robolectric's WebView does not. */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		/**
		 * The field is static, so it holds the last post from any WebView and is read after the
		 * shop activity is built.
		 */
		static String posted;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			posted = url + "?" + new String(postData);
		}
	}

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own freshly set-up
	 * host activity.
	 */
	private final Activity host = Robolectric.buildActivity(com.belnenex.unityplugin.MainActivity.class).setup().get();

	private int id(String name) {
		// Returns 0 for an unknown name, and view then finds nothing.
		return host.getResources().getIdentifier(name, "id", host.getPackageName());
	}

	private View view(String name) {
		return host.findViewById(id(name));
	}

	@Test
	public void bannerCloseButtonHandleAndVisibility() {
		Banner banner = new Banner();
		banner.Initialize(host, Banner.BANNER_POSITION_TYPE.BOTTOM, Utils.BANNER_MARKET_TYPE.GOOGLE_PLAY, 7, 11);
		View content = view("picto_banner_borderImg");
		View panel = view("picto_banner_topPanel");
		// The border content must be the top panel's child at index 1.
		assertSame(content, ((ViewGroup) panel).getChildAt(1));
		// The close button hides only the content. The handle then toggles it, GONE to VISIBLE and
		// back, while Visibility shows or hides the whole panel.
		view("picto_banner_pannelClose").performClick();
		assertEquals(View.GONE, content.getVisibility());
		view("picto_banner_panelHandle").performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		view("picto_banner_panelHandle").performClick();
		assertEquals(View.GONE, content.getVisibility());
		banner.Visibility(false);
		assertEquals(View.GONE, panel.getVisibility());
		banner.Visibility(true);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void chargingStationShopPostsInstalledPackagesAndBackLeaves() {
		ChargingStation.Initialize(host, Utils.CHARGING_STATION_MARKET_TYPE.GOOGLE_PLAY, null);
		ChargingStation.Open(host);
		// Open only starts MintShopActivity; the shop makes its post when that activity is built
		// below.
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(MintShopActivity.class.getName(), open.getComponent().getClassName());
		MintShopActivity shop = Robolectric.buildActivity(MintShopActivity.class, open).setup().get();
		// The form carries the package name and PMID, the installed package list, and market_type
		// 5 for the GOOGLE_PLAY market chosen above.
		assertTrue(PostShadow.posted.startsWith("https://shop.example/mintshop/index.mint?pname=kr.syrivan.watchmendergoogleplay&pmid="));
		assertTrue(PostShadow.posted.contains("kr.syrivan.watchmendergoogleplay&market_type=5"));
		shop.findViewById(id("picto_mintshop_back_btn")).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void pushedMessageIsShownAsNotificationThatOpensTheApp() {
		// The extras arrive with plus signs for spaces, and the ticker is expected decoded, as New
		// stage.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("ticker", "New+stage").putExtra("title", "Watchmender").putExtra("msg", "Stage+9+is+open");
		Robolectric.buildIntentService(PictoGCMIntentService.class, push).create().handleIntent();
		// The pushed message is expected under notification id 0, and its content intent opens the
		// game's activity.
		Notification n = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("New stage", n.tickerText);
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("kr.syrivan.watchmendergoogleplay.PuzzleActivity", opens.getComponent().getClassName());
	}

	@Test
	public void introShowsVersionsThenReportsTheEndAndFinishes() {
		final List<Integer> received = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				received.add(msg.what);
			}
		};
		Intro.Start(host, handler, "1.2");
		PictoIntroLogoActivity logo = Robolectric.buildActivity(PictoIntroLogoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		TextView version = (TextView) logo.findViewById(id("picto_txt_version"));
		// The version text pairs a fixed common module version with the billing version given to
		// Start.
		assertEquals("\nCommon Module v2.0.1.0 / Billing Module v1.2", version.getText().toString());
		// The logo sequence starts only on window focus. After 600 ms the logo is visible but
		// nothing has been reported; 3 s later the handler holds exactly one ON_FINISH_PICTO_LOGO
		// and the activity is finishing.
		logo.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, logo.findViewById(id("picto_logo_imgview")).getVisibility());
		assertTrue(received.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of(Intro.ON_FINISH_PICTO_LOGO), received);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void showNoticeShowsThePageAndOkTellsUnity() {
		com.belnenex.unityplugin.MainActivity.ShowNotice("G1", "News", "OK");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("News", ((TextView) notice.findViewById(id("picto_notice_title"))).getText().toString());
		WebView page = (WebView) notice.findViewById(id("picto_notice_web"));
		// The page URL carries the game code and an empty mdn parameter.
		assertEquals("https://m.studio.example/snotice/notice.php?gamecode=G1&mdn=", shadowOf(page).getLastLoadedUrl());
		notice.findViewById(id("picto_notice_positiveButton")).performClick();
		assertFalse(notice.isShowing());
		// Pressing OK closes the dialog and sends Unity the OnCloseForNotice message, which is
		// read from the recorded UnityPlayer log.
		assertEquals("CallJavaCode/NoticeMessage/OnCloseForNotice", lastLog("UnityPlayer"));
	}

	@Test
	public void termsOfUseOnceStoredClosesAtOnce() {
		// With a stored SMS permission, Show calls the listener at once with the stored value and
		// starts no activity.
		Utils.SetConfig(host, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION, "0");
		final String[] closed = new String[1];
		TermsOfUse.Show(host, "floors8", 1, sms -> closed[0] = sms);
		assertEquals("0", closed[0]);
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
