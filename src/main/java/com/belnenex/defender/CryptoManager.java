/*
 * Encrypts strings with AES and carries the cipher text as lowercase hex, so results can be stored
 * or sent as plain text. encrypt and decrypt share one cipher setup, and the MD5 variant is handed
 * to PuzzleActivity.
 */
package com.belnenex.defender;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.syrivan.watchmendergoogleplay.PuzzleActivity;

public class CryptoManager {
	
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	
	public static String encrypt_md5(String text, String key) {
		return PuzzleActivity.encrypt_md5(text, key);
	}
	
	// AES-128 under the key's 16 bytes; the cipher text in hex
	public static String encrypt(String key, String text) {
		try {
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(encrypted.length * 2);
			for(byte b : encrypted) {
				// Two digits per byte, with a leading zero, keep the hex exactly twice the byte
				// count; with PKCS5 padding a 5-byte text becomes 16 bytes, so 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	// the reverse of encrypt; null when the hex does not decrypt under the key
	public static String decrypt(String key, String hex) {
		try {
			// An odd length drops the last character, and a non-hex pair throws, which the catch
			// turns into null.
			byte[] encrypted = new byte[hex.length() / 2];
			for(int i = 0; i < encrypted.length; i++) {
				encrypted[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(encrypted), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher;
	}
}
