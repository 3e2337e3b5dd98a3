/*
 * Robolectric tests for the routines reached through MainActivity's static calls: protected save
 * files, protected integer and float values, ValueProtector's encrypted holding, and the rooting
 * check whose alert ends the activity. Each test's MainActivity is built and resumed before its
 * calls run, and the save test looks for its file under that activity's files directory.
 */
package com.belnenex.defender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.belnenex.unityplugin.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DefenderTest {
	/**
	 * JUnit creates a new instance for every test, so each test gets its own freshly set-up
	 * MainActivity.
	 */
	private final Activity unity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void protectedSaveKeepsDataUnreadableAndLoadsItBack() throws Exception {
		assertTrue(MainActivity.ProtectedSave("save.dat", "level=7;gold=120"));
		File file = new File(unity.getFilesDir(), "save.dat");
		// Only checks that the word "gold" is absent from the stored bytes, so any format that
		// hides it passes.
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("gold"));
		assertEquals("level=7;gold=120", MainActivity.ProtectedLoad("save.dat"));

		// Bytes the loader cannot turn back into a value must give null, as must a name with no
		// file behind it.
		Files.write(file.toPath(), "00ff".getBytes());
		assertNull(MainActivity.ProtectedLoad("save.dat"));
		assertNull(MainActivity.ProtectedLoad("missing.dat"));
	}

	@Test
	public void protectedValuesKeepIntegersAndFloats() {
		MainActivity.SetIntegerProtectedValue("gold", 100);
		// The second write to the same key must replace the first.
		MainActivity.SetIntegerProtectedValue("gold", 250);
		assertEquals(250, MainActivity.GetIntegerProtectedValue("gold"));
		assertEquals(250, MainActivity.GetIntegerDisplayProtectedValue("gold"));
		MainActivity.SetFloatProtectedValue("speed", 1.5f);
		assertEquals(1.5f, MainActivity.GetFloatProtectedValue("speed"), 0f);
		assertEquals(1.5f, MainActivity.GetFloatDisplayProtectedValue("speed"), 0f);
	}

	@Test
	public void valueIsHeldEncrypted() throws Exception {
		ValueProtector<Integer> value = new ValueProtector<Integer>(unity, 31337);
		// Reads the private field by name, so renaming m_encrypted_value breaks this test.
		java.lang.reflect.Field held = ValueProtector.class.getDeclaredField("m_encrypted_value");
		held.setAccessible(true);
		assertFalse(((String) held.get(value)).contains("31337"));
		assertEquals("31337", value.GetValue());
	}

	@Test
	public void rootedDeviceGetsTheAlertThatEndsTheGame() throws Exception {
		String[] usual = RootingPhoneChecker.ROOTING_PATHS;
		assertFalse(RootingPhoneChecker.isRootingPhoneCheck());
		File su = File.createTempFile("su_", "");
		// One path that does not exist and one real temporary file, so the check finds exactly one
		// hit.
		RootingPhoneChecker.ROOTING_PATHS = new String[] { "/nonexistent/su", su.getPath() };
		try {
			MainActivity.RunRootingPhoneCheck();
			// The alert is awaited for up to 150 passes of 100 ms, about 15 s, draining the main
			// looper on each pass so posted work runs.
			for (int i = 0; i < 150 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			RootingPhoneChecker.ROOTING_PATHS = usual;
			su.delete();
		}
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unity.isFinishing());
	}
}
