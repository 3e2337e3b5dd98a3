/*
 * Holder passed as Message.obj from Progress to the service's handler: target package, action and
 * its value.
 */
package com.belnenex.chargingstation;

public class ProgressData {
	public String 				target_package_name;
	public Const.ACTION_TYPE	action_type;
	public int					action_value;
}
