/*
 * DoAuth calls onBegin, onChargeCode per code, then onFinish; otherwise onError alone.
 */
package com.belnenex.auth;

public interface CallbackAuthResult {
	void onBegin(int user_seq);
	void onChargeCode(String charge_code, int quantity, int price, String desc);
	void onError(String exception_string);
	void onFinish();
}
