/*
 * Stores a string in an app-private file as the hex text from CryptoManager under one fixed
 * 16-byte key; load reads the whole file back and decrypts it.
 */
package com.belnenex.defender;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileProtector {
	
	private static final String KEY = "PictoFileProtKey";
	
	// the data is kept encrypted in the app's private file
	public static boolean save(Context context, String fileName, String data) {
		try {
			// MODE_PRIVATE replaces any earlier contents of the file.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(CryptoManager.encrypt(KEY, data).getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// null when the file is missing or does not decrypt
	public static String load(Context context, String fileName) {
		try {
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			// The file holds only hex characters, so decoding it as UTF-8 restores the text
			// exactly.
			String hex = new String(bytes.toByteArray(), "UTF-8");
			in.close();
			return CryptoManager.decrypt(KEY, hex);
		} catch (IOException e) {
			return null;
		}
	}
}
