/*
 * Runs one launch with logging routed to standard output and prints a one-line summary of the
 * activity's state.
 */
package kr.syrivan.watchmendergoogleplay;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The start, left out of the default test run: Android's part, played by Robolectric, launching the
 * app's launcher activity with the stand-in server up, and printing what it logs and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Sends every Log line of the run to standard output.
		ShadowLog.stream = System.out;
		// Started first so its proxy properties are set before the app makes any HTTP request.
		StandInServer server = StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when the manifest names no launcher activity, and
		// the run then fails below.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, launch).setup().get();
		System.out.println("Launched " + launch.getComponent().flattenToShortString()
				+ (activity.isFinishing() ? " (finishing)" : " (resumed)")
				+ ", version " + PuzzleActivity.getVersion()
				+ ", phone number \"" + PuzzleActivity.phoneNumber() + "\""
				+ ", network " + (PuzzleActivity.isConnectedNetwork() ? "connected" : "not connected")
				+ ", Tapjoy points " + PuzzleActivity.mTapjoyGold
				+ ", window title \"" + activity.getTitle() + "\"");
		server.stop();
	}
}
