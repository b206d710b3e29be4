/*
 * Checks that turning on file logging while external storage cannot be written neither throws from
 * init nor from a later log call.
 */
package Obdarix.ObdarixEngine.Util;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CLogTest
{
	@After
	public void tearDown()
	{
		// Puts logging back to the settings CWeaponTest also uses, with the second flag at 0.
		CLog.init((byte) 1, (byte) 0, (byte) 0);
	}

	@Test
	public void fileLoggingWithoutAWritableSdcardStillLogs()
	{
		// an sdcard that is not there cannot be written
		ShadowEnvironment.setExternalStorageDirectory(new File(RuntimeEnvironment.getApplication().getCacheDir(), "no_sdcard").toPath());
		CLog.init((byte) 1, (byte) 1, (byte) 0);

		CLog.log("after init");
	}
}
