/*
 * Robolectric tests of PuzzleActivity's static methods: launch setup, device queries, the notice
 * and agreement web dialogs, progress and button dialogs, browser and KakaoLink intents, and the
 * TNK and Tapjoy point takes. Results are read from log lines: FlurryAgent,
 * UnityPlayer.UnitySendMessage, TnkSession and TapjoyConnect each log under their own tag, and
 * lastLog returns the newest. Work left on the main looper runs only when idle() drains it, so
 * tests call it before looking at dialogs, started intents or logs.
 */
package kr.syrivan.watchmendergoogleplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.belnenex.defender.CryptoManager;
import com.tapjoy.TapjoyConnect;
import com.tnkfactory.ad.TnkSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
	private ActivityController<PuzzleActivity> controller;
	private PuzzleActivity activity;

	@Before
	public void launch() {
		// The number must be in place before setup(), since the launch test expects it read then:
		// "+821012345678" comes back as "01012345678", the +82 swapped for a leading 0.
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+821012345678");
		controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Null when nothing was logged under the tag in this test, else the newest message.
	 */
	public static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Assumes an alert is showing; idles after the click so the button's posted work and its log
	 * lines land before the caller checks.
	 */
	static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	@Test
	public void launchReadsPhoneNumberConnectsTapjoyAndOpensFlurrySession() {
		assertEquals("01012345678", PuzzleActivity.phoneNumber());
		// TapjoyConnect's balance starts at 0, so launch leaves the gold at 0.
		assertEquals(0, PuzzleActivity.mTapjoyGold);
		assertEquals("session start", lastLog("FlurryAgent"));
		// Pausing and stopping must close the Flurry session.
		controller.pause().stop();
		assertEquals("session end", lastLog("FlurryAgent"));

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no line number the activity must give an empty string, not null; the second launch
		// overwrites the static value.
		shadowOf(telephony).setLine1Number(null);
		Robolectric.buildActivity(PuzzleActivity.class).setup();
		assertEquals("", PuzzleActivity.phoneNumber());
	}

	@Test
	public void logEventHandsEventsToFlurry() {
		PuzzleActivity.logEvent("stage");
		assertEquals("event stage", lastLog("FlurryAgent"));
		// The key and value go as a one-entry map, logged in Map.toString form as {stage=3}.
		PuzzleActivity.logEvent("clear", "stage", "3");
		assertEquals("event clear {stage=3}", lastLog("FlurryAgent"));
	}

	@Test
	public void deviceQueries() {
		assertEquals("", PuzzleActivity.getClipboardText());
		assertEquals("1.0", PuzzleActivity.getVersion());
		assertTrue(PuzzleActivity.isConnectedNetwork());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both calls are needed so that no active network remains for the check.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
		assertFalse(PuzzleActivity.isConnectedNetwork());
	}

	@Test
	public void noticeDialogShowsPageAndSendsTappedLinkToBrowser() {
		PuzzleActivity.showNotice("http://notice.example/page");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = (WebView) dialog.findViewById(R.string.picto_termsofuse_confirm);
		assertEquals("http://notice.example/page", shadowOf(web).getLastLoadedUrl());
		// Calling the client directly imitates a tapped link, which must leave the dialog for an
		// ACTION_VIEW browser intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://link.example/");
		idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://link.example/", browser.getDataString());

		// A second notice must load its own page in the newest dialog.
		PuzzleActivity.showNotice("http://notice.example/other");
		idle();
		web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.string.picto_termsofuse_confirm);
		assertEquals("http://notice.example/other", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void agreementButtonWorksOnlyWhileBoxIsTicked() {
		PuzzleActivity.showAgreement("http://agreement.example/");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button yes = (Button) dialog.findViewById(R.string.picto_smspermission_title);
		CheckBox box = (CheckBox) dialog.findViewById(R.string.picto_termsofuse_agreement);
		// The Yes button follows the box both ways, disabled again when unticked.
		assertFalse(yes.isEnabled());
		box.setChecked(true);
		assertTrue(yes.isEnabled());
		box.setChecked(false);
		assertFalse(yes.isEnabled());
		box.setChecked(true);
		yes.performClick();
		// The message reads game object/method/message, as UnityPlayer logs it; the click must
		// also dismiss the dialog.
		assertEquals("Main Camera/Agreement/Yes", lastLog("UnityPlayer"));
		assertFalse(dialog.isShowing());

		// Links in the terms page still go to the browser after the dialog is gone.
		WebView web = (WebView) dialog.findViewById(R.string.picto_termsofuse_detail);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://terms.example/");
		idle();
		assertEquals("http://terms.example/", shadowOf(activity).getNextStartedActivity().getDataString());

		PuzzleActivity.showAgreement("http://agreement.example/other");
		idle();
		dialog = ShadowDialog.getLatestDialog();
		web = (WebView) dialog.findViewById(R.string.picto_termsofuse_detail);
		assertEquals("http://agreement.example/other", shadowOf(web).getLastLoadedUrl());
		// A new agreement dialog must start unticked with Yes disabled, whatever the last one
		// held.
		assertFalse(((CheckBox) dialog.findViewById(R.string.picto_termsofuse_agreement)).isChecked());
		assertFalse(dialog.findViewById(R.string.picto_smspermission_title).isEnabled());
	}

	@Test
	public void progressDialogShowsAndHides() throws Exception {
		PuzzleActivity.showProgressDialog("Wait", "Loading");
		// On the main thread the dialog shows without any idling.
		assertTrue(PuzzleActivity.mProgressDialog.isShowing());
		PuzzleActivity.hideProgressDialog();
		assertFalse(PuzzleActivity.mProgressDialog.isShowing());
		// Called off the main thread; after join and idle the dialog must end hidden, so show and
		// hide must take effect in call order.
		Thread unity = new Thread(() -> {
			PuzzleActivity.showProgressDialog("Wait", "Saving");
			PuzzleActivity.hideProgressDialog();
		});
		unity.start();
		unity.join();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dialogsAnswerUnityAndExitEndsTheApp() {
		PuzzleActivity.showDialogWithOneButton("T", "M", "OK", "Obj", "OnOne");
		// Positive sends "Yes", negative an empty message, and a cancel "Cancel".
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Obj/OnOne/Yes", lastLog("UnityPlayer"));
		PuzzleActivity.showDialog("T", "M", "Yes", "No", "Obj", "OnTwo");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Obj/OnTwo/", lastLog("UnityPlayer"));
		PuzzleActivity.showDialog("T", "M", "Yes", "No", "Obj", "OnTwo");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals("Obj/OnTwo/Cancel", lastLog("UnityPlayer"));

		PuzzleActivity.showExitDialog("Exit", "Quit?", "Yes", "No");
		click(AlertDialog.BUTTON_NEGATIVE);
		// Only the positive exit button may kill the process.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		PuzzleActivity.showExitDialog("Exit", "Quit?", "Yes", "No");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void terminatePuzzleEndsTheApp() {
		PuzzleActivity.terminatePuzzle();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void browserAndKakaoLink() {
		PuzzleActivity.showWebBrowser("http://web.example/");
		assertEquals("http://web.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		// With nothing able to handle the link, canOpenKakaoLink is false and sendKakaoLink starts
		// nothing.
		assertFalse(PuzzleActivity.canOpenKakaoLink());
		PuzzleActivity.sendKakaoLink("kakaolink://sendurl?msg=hi");
		assertNull(shadowOf(activity).getNextStartedActivity());

		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "Send";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND, Uri.parse("kakaolink://sendurl")), kakao);
		PuzzleActivity.sendKakaoLink("kakaolink://sendurl?msg=hi");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("kakaolink://sendurl?msg=hi", sent.getDataString());
	}

	private static void showTnkAd() throws InterruptedException {
		// Clears the last alert so the loop waits for this call's own; it polls up to 200 passes
		// of 10 ms, about 2 s.
		ShadowAlertDialog.reset();
		PuzzleActivity.showTnkAd("Obj", "OnTnk");
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void tnkAdTakeWithdrawsPointsForUnity() throws Exception {
		TnkSession.setPoint(30);
		showTnkAd();
		// The negative button withdraws: TnkSession hands back all 30 and drops to 0, and 30 goes
		// to the game.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Obj/OnTnk/30", lastLog("UnityPlayer"));
		assertEquals(0, TnkSession.queryPoint(activity));

		showTnkAd();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("showAdList", lastLog("TnkSession"));
	}

	@Test
	public void tapjoyTakeSpendsPointsForUnity() {
		// A gold of -1 must bring the failed-points toast.
		PuzzleActivity.mTapjoyGold = -1;
		PuzzleActivity.showTapjoy("Obj", "OnTapjoy");
		assertEquals("Failed to retrieve points from server", ShadowToast.getTextOfLatestToast());

		PuzzleActivity.updateTapjoy();
		PuzzleActivity.showTapjoy("Obj", "OnTapjoy");
		// With 0 points the dialog must hide its negative button, and positive opens the offer
		// wall.
		AlertDialog none = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, none.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals("showOffers", lastLog("TapjoyConnect"));

		// awardTapPoints calls the earned-points notifier, which the test expects to raise
		// mTapjoyGold to 25.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(25);
		assertEquals(25, PuzzleActivity.mTapjoyGold);
		PuzzleActivity.showTapjoy("Obj", "OnTapjoy");
		// Negative spends all 25 and reports 25 to the game, leaving 0.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Obj/OnTapjoy/25", lastLog("UnityPlayer"));
		assertEquals(0, PuzzleActivity.mTapjoyGold);
	}

	@Test
	public void pmidAndMd5KeepTheirHiddenFormats() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off createPMID must give an empty string and leave Wi-Fi off.
		wifi.setWifiEnabled(false);
		assertEquals("", PuzzleActivity.createPMID());
		assertFalse(wifi.isWifiEnabled());
		// Both MD5 helpers must agree on the same text and key.
		assertEquals(PuzzleActivity.encrypt_md5("1|pmid|OK", "key"), CryptoManager.encrypt_md5("1|pmid|OK", "key"));
	}
}
