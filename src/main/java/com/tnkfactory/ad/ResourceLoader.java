/*
 * A single shared loader that reads a PNG resource next to this class fully into a byte array.
 */
package com.tnkfactory.ad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the built-in images, shipped as Java resources beside this class as NAME.png.
 */
public class ResourceLoader {
	private static final ResourceLoader instance = new ResourceLoader();
	
	public static ResourceLoader getInstance() {
		return instance;
	}
	
	/**
	 * Returns null when there is no image of that name.
	 */
	public byte[] loadBytes(String name) {
		// A name without a leading slash resolves inside this class's package.
		InputStream in = ResourceLoader.class.getResourceAsStream(name + ".png");
		if (in == null) {
			return null;
		}
		try {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
