// Stand-in for the Tapjoy ad SDK's earned-points callback.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
