/*
 * Holds the package name and game id used by the push service.
 */
package com.belnenex.unityplugin.gcm;

public class Const {
	public static String PACKAGE_NAME = "kr.syrivan.watchmendergoogleplay";
	public static String GAME_ID = "floors8";
}
