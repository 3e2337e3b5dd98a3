// Stand-in for the Tapjoy ad service (not rebuilt): a points balance that starts at 0 and that
// only awardTapPoints, a test's own call, raises; the offer wall is only logged.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static final String CURRENCY = "golds";
	private static TapjoyConnect instance;
	private int points = 0;
	private TapjoyEarnedPointsNotifier earnedNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		// Answers at once on the caller's thread; Tapjoy answers after a server request.
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > points) {
			notifier.getSpendPointsResponseFailed("balance too low");
		} else {
			points -= amount;
			notifier.getSpendPointsResponse(CURRENCY, points);
		}
	}

	public void awardTapPoints(int amount) {
		points += amount;
		if (earnedNotifier != null) {
			earnedNotifier.earnedTapPoints(amount);
		}
	}

	public void showOffers() {
		Log.i("TapjoyConnect", "showOffers");
	}
}
