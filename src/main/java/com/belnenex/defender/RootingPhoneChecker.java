/*
 * Reports whether any of a fixed list of su binaries or superuser packages exists on the device.
 */
package com.belnenex.defender;

import java.io.File;

public class RootingPhoneChecker {
	
	// where an su binary or a superuser app stands on a rooted device
	static String[] ROOTING_PATHS = {
		"/system/bin/su",
		"/system/xbin/su",
		"/sbin/su",
		"/system/sd/xbin/su",
		"/system/bin/failsafe/su",
		"/data/local/su",
		"/data/local/bin/su",
		"/data/local/xbin/su",
		"/system/app/Superuser.apk",
		"/system/app/SuperSU.apk",
	};
	
	public static boolean isRootingPhoneCheck() {
		for(String path : ROOTING_PATHS) {
			// The first match returns true at once, so the order only affects how many checks run.
			if(new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
