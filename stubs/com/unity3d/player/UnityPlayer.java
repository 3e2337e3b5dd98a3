// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs the game object, method and
// message under the tag "UnityPlayer", where a run or a test reads them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "/" + method + "/" + message);
	}
}
