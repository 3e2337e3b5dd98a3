/*
 * Keeps a value both as a plain display copy and as AES cipher text under a random key per
 * instance; GetValue decrypts that text back to a string.
 */
package com.belnenex.defender;

import android.content.Context;

import java.security.SecureRandom;

public class ValueProtector<T> {
	
	// each value has its own key, so the same value never looks the same in memory
	private final String m_key = String.format("%016x", new SecureRandom().nextLong());
	private String m_encrypted_value;
	private T m_display_value;
	
	public ValueProtector(Context context, T value) {
		SetValue(value);
	}
	
	public void SetValue(T value) {
		m_encrypted_value = CryptoManager.encrypt(m_key, value.toString());
		m_display_value = value;
	}
	
	public String GetValue() {
		return CryptoManager.decrypt(m_key, m_encrypted_value);
	}
	
	public T GetDisplayValue() {
		return m_display_value;
	}
}
