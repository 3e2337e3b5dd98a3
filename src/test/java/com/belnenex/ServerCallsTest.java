/*
 * Robolectric tests that run the module's server calls against a StandInServer. It is started
 * before each test and stopped after it, answers requests and records the parameters of each one
 * by path. Each test drives a public entry point, then checks both the callbacks, views or Unity
 * messages on the client side and the fields the server saw. await bridges the background requests
 * and the main looper, since results come back as posted UI work.
 */
package com.belnenex;

import static kr.syrivan.watchmendergoogleplay.PuzzleActivityTest.lastLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnenex.auth.Authenticator;
import com.belnenex.auth.CallbackAuthResult;
import com.belnenex.chargingstation.ChargingStation;
import com.belnenex.chargingstation.Const;
import com.belnenex.chargingstation.RewardMissionProgressor;
import com.belnenex.chargingstation.RewardResult;
import com.belnenex.defender.CryptoManager;
import com.belnenex.termsofuse.TermsOfUseDialog;
import com.belnenex.unityplugin.MainActivity;
import com.belnenex.unityplugin.gcm.PictoGCMIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
	 * posted callbacks run, then fails if the condition still does not hold.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private View view(Activity activity, String name) {
		return activity.findViewById(id(name));
	}

	/**
	 * Calls are recorded in arrival order. The list is read as soon as DoAuth returns, so the
	 * checks assume every callback has run by then.
	 */
	private List<String> auth(String game, boolean desc) {
		final List<String> calls = new ArrayList<String>();
		Authenticator.DoAuth(app, game, 3, 1, 2, desc, new CallbackAuthResult() {
			public void onBegin(int user_seq) { calls.add("begin " + user_seq); }
			public void onChargeCode(String code, int quantity, int price, String d) { calls.add(code + " " + quantity + " " + price + " " + d); }
			public void onError(String e) { calls.add("error " + e); }
			public void onFinish() { calls.add("finish"); }
		});
		return calls;
	}

	@Test
	public void doAuthHandsUserSeqAndChargeCodes() {
		server.addChargeCode("floors8", "GOLD100", 100, 1100, "Gold");
		server.addChargeCode("floors8", "GOLD500", 500, 4400, "Gold pack");
		// With desc true each charge code brings its description, and with false the description
		// is null; the user_seq is 1 in both runs.
		assertEquals(List.of("begin 1", "GOLD100 100 1100 Gold", "GOLD500 500 4400 Gold pack", "finish"), auth("floors8", true));
		assertEquals(List.of("begin 1", "GOLD100 100 1100 null", "GOLD500 500 4400 null", "finish"), auth("floors8", false));
		// An unknown game gives only onError with an empty message, with no onBegin or onFinish.
		assertEquals(List.of("error "), auth("unknown", false));
		// The registration request sends the PMID as its mac field.
		assertEquals(Utils.CreatePMID(app), server.recorded("/APP_DBIN/IN_ANDROID_REGIST.php").get(0).get("mac"));
	}

	@Test
	public void purchaseIsAnsweredUnpaid() {
		String key = Authenticator.ReadyToPurchaseInProduct(app, "floors8");
		// The purchase key is 32 lowercase hex characters and is also the key for the receipt
		// checked below.
		assertTrue(key.matches("[0-9a-f]{32}"));
		// Until setPaid the server answers unpaid, so completion returns FAIL. The receipt is the
		// pipe-joined purchase fields under encrypt_md5 with the purchase key, and pr is 1.
		assertEquals("FAIL", Authenticator.CompletePurchaseInProduct(app, key, "floors8", "GOLD100", false));
		Map<String, String> sent = server.recorded("/APP_DBIN/IN_ANDROID_PURCHASE.php").get(0);
		assertEquals(CryptoManager.encrypt_md5("0|" + Utils.CreatePMID(app) + "|null|GOLD100|OK", key), sent.get("receipt"));
		assertEquals("1", sent.get("pr"));
		server.setPaid(true);
		// Once paid, the T store sandbox path returns OK and reports pr 5.
		assertEquals("OK", Authenticator.CompletePurchaseInSandboxForTStore(app, key, "floors8", "GOLD100", true, "T1"));
		assertEquals("5", server.recorded("/APP_DBIN/IN_ANDROID_PURCHASE.php").get(1).get("pr"));
	}

	@Test
	public void loadBannerShowsTheServersPageAndSizesIt() {
		Activity unity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.LoadBanner(0, 2, 5, 7, 11);
		WebView web = (WebView) view(unity, "picto_banner_webview");
		// The page echoes the fourth argument as cpcode and the fifth as gameid.
		assertEquals("<html><body>gameid 11 cpcode 7</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		Map<String, String> asked = server.recorded("/cross/banner.php").get(0);
		// The panel width is the larger reported screen side and the border height is a fifth of
		// it; for 480 by 800 that is 800 and 160.
		int width = Math.max(Integer.parseInt(asked.get("dwidth")), Integer.parseInt(asked.get("dheight")));
		assertEquals(width, view(unity, "picto_banner_topPanel").getLayoutParams().width);
		assertEquals(width / 5, view(unity, "picto_banner_borderImg").getLayoutParams().height);
		// The border stays hidden until the page finishes loading.
		assertEquals(View.GONE, view(unity, "picto_banner_borderImg").getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(View.VISIBLE, view(unity, "picto_banner_borderImg").getVisibility());
		MainActivity.BannerVisibility(false);
		assertEquals(View.GONE, view(unity, "picto_banner_topPanel").getVisibility());

		// A second LoadBanner adds a new banner as the last child of the content view, and its own
		// close button and BannerVisibility act on that banner.
		MainActivity.LoadBanner(1, 2, 6, 9, 21);
		ViewGroup content = (ViewGroup) unity.findViewById(android.R.id.content);
		View second = content.getChildAt(content.getChildCount() - 1);
		web = (WebView) second.findViewById(id("picto_banner_webview"));
		assertEquals("<html><body>gameid 21 cpcode 9</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		View border = second.findViewById(id("picto_banner_borderImg"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(View.VISIBLE, border.getVisibility());
		second.findViewById(id("picto_banner_pannelClose")).performClick();
		assertEquals(View.GONE, border.getVisibility());
		MainActivity.BannerVisibility(false);
		assertEquals(View.GONE, second.getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void missionProgressReachesTheClientWithRewards() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<List<RewardResult>> received = new ArrayList<List<RewardResult>>();
		ChargingStation.Initialize(activity, Utils.CHARGING_STATION_MARKET_TYPE.GOOGLE_PLAY, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				received.add((List<RewardResult>) msg.obj);
			}
		});
		// onResume starts RewardMissionProgressor, and the first handler message is an empty
		// reward list.
		ChargingStation.onResume(activity);
		assertEquals(RewardMissionProgressor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		await(() -> received.size() == 1);
		assertTrue(received.get(0).isEmpty());

		// With the service created, Progress of an installed-app action returns the reward stored
		// for this PMID and package.
		Robolectric.buildService(RewardMissionProgressor.class).create();
		String pmid = Utils.CreatePMID(app);
		server.addReward(pmid, app.getPackageName(), "Gold", 50);
		RewardMissionProgressor.Progress(activity, "com.other.game", Const.ACTION_TYPE.ACTION_TYPE_INSTALLED_APP, 1);
		await(() -> received.size() == 2);
		assertEquals("Gold", received.get(1).get(0).name);
		assertEquals(50, received.get(1).get(0).amount);
		// The checkStep request carries the step as enData: pipe-joined fields encrypted with
		// CryptoManager.encrypt.
		String enData = server.recorded("/mintshop/checkStep.mint").get(0).get("enData");
		assertEquals(pmid + "|com.other.game|5|2|1|OK", CryptoManager.decrypt("REPLACE_WITH_KEY", enData));

		// Release stops the same service.
		ChargingStation.Release(activity);
		assertEquals(RewardMissionProgressor.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void gcmRegistersWithThePushServerAndSendsMessages() throws Exception {
		final Activity game = Robolectric.buildActivity(com.belnenex.unityplugin.gcm.MainActivity.class).setup().get();
		assertNotNull(game.findViewById(kr.syrivan.watchmendergoogleplay.R.string.picto_termsofuse_detail));
		// InitializeGCM takes the app version and then the channel, seen as 3 and 4 in the
		// registration the server records.
		com.belnenex.unityplugin.gcm.MainActivity.InitializeGCM(3, 4);
		await(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PictoGCMIntentService.class.getName(), started.getComponent().getClassName());
		// Handling the started intent by hand delivers the registration id, which the server then
		// receives as devicetoken under the game id floors8.
		Robolectric.buildIntentService(PictoGCMIntentService.class, started).create().handleIntent();
		String regId = started.getStringExtra("registration_id");
		Map<String, String> registered = server.recorded("/gcm/gcm.php").get(0);
		assertEquals(regId, registered.get("devicetoken"));
		assertEquals("floors8", registered.get("appname"));
		assertEquals("3", registered.get("appversion"));
		assertEquals("4", registered.get("channel"));
		// The first registration sends nothing to Unity; the second InitializeGCM call sends
		// onRegistered and registers the same id again.
		assertNull(lastLog("UnityPlayer"));

		com.belnenex.unityplugin.gcm.MainActivity.InitializeGCM(3, 4);
		await(() -> "CallJavaCode/GCMMessage/onRegistered".equals(lastLog("UnityPlayer")));
		assertEquals(regId, server.recorded("/gcm/gcm.php").get(1).get("devicetoken"));

		com.belnenex.unityplugin.gcm.MainActivity.SendGCM("New stage", "Watchmender", "Stage 9 is open");
		Map<String, String> sent = server.recorded("/gcm/gcm_message.php").get(0);
		assertEquals(Utils.CreatePMID(app), sent.get("deviceuid"));
		// SendGCM URL-encodes the message, so spaces reach the server as plus signs, and the
		// device is named by its PMID.
		assertEquals("Stage+9+is+open", sent.get("msg"));
		com.belnenex.unityplugin.gcm.MainActivity.TerminateApp();
		assertTrue(game.isFinishing());
	}

	@Test
	public void termsOfUseReportsAndStoresTheChoice() throws Exception {
		Activity unity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.ShowTermsOfUse("floors8", 2);
		final TermsOfUseDialog terms = Robolectric.buildActivity(TermsOfUseDialog.class, shadowOf(unity).getNextStartedActivity()).setup().get();
		final WebView sms = (WebView) view(terms, "picto_smspermission_web");
		// Waits until both term pages have been requested, then sleeps without idling the looper,
		// so the page load still queued on the UI thread has not run yet.
		for (int i = 0; i < 500 && server.recorded("/link/term/term.php").size() < 2; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		assertNull(shadowOf(sms).getLastLoadDataWithBaseURL()); // pages load on the UI thread only
		await(() -> shadowOf(sms).getLastLoadDataWithBaseURL() != null);

		view(terms, "picto_termsofuse_detail_btn").performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Terms of Use", ((TextView) detail.findViewById(id("picto_termsofuse_detail_title"))).getText().toString());
		WebView page = (WebView) detail.findViewById(id("picto_termsofuse_detail_web"));
		assertEquals("<html><body>Terms of use</body></html>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		detail.findViewById(id("picto_termsofuse_detail_close_btn")).performClick();
		assertFalse(detail.isShowing());

		// OK without agreement opens a Quit alert; its positive button ticks the agreement box
		// once the looper runs.
		view(terms, "picto_termsofuse_ok_btn").performClick();
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(quit).getTitle().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) view(terms, "picto_termsofuse_agreement_chk")).isChecked());

		((RadioButton) view(terms, "picto_smspermission_approve")).setChecked(true);
		view(terms, "picto_termsofuse_ok_btn").performClick();
		assertFalse(terms.isFinishing()); // the click does not wait for the server
		await(terms::isFinishing);
		// After finishing, the choice is found in the Unity message, in the SMS_PERMISSION config
		// and in the server report, whose app_type is the second ShowTermsOfUse argument.
		assertEquals("CallJavaCode/TermsOfUseMessage/OnCloseForTermsOfUse|1", lastLog("UnityPlayer"));
		assertEquals("1", Utils.GetConfig(app, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION));
		Map<String, String> reported = server.recorded("/link/term/term_result_proc.php").get(0);
		assertEquals("1", reported.get("sms_permission"));
		assertEquals("2", reported.get("app_type"));
	}
}
