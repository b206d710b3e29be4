package Obdarix.AlienRescue.Ep1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the app under Robolectric for the tests and the start command. The game thread, the
 * resource loader and the GL thread are real threads, while SystemClock and the main looper only
 * move when idle() advances them.
 */
public final class CHost
{
	// one display frame of the clock, and the real pause that lets the other threads run with it
	private static final long STEP_MS = 16;
	private static final long STEP_PAUSE_MS = 10;
	private static final int SOUND_DURATION_MS = 60000;

	private CHost() {}

	/**
	 * Once per test before the app starts. A test starts the app as a new process does on a
	 * phone: CGameDef.m_GameData holds a new CGameData's values (the sandbox keeps the app's
	 * statics from test to test). MediaPlayer.create prepares the app's raw sounds.
	 */
	public static void setUp()
	{
		CGameData freshData = new CGameData();
		for (Field field : CGameData.class.getDeclaredFields())
		{
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			try
			{
				field.set(CGameDef.m_GameData, field.get(freshData));
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		String sPackage = RuntimeEnvironment.getApplication().getPackageName();
		for (Field field : R.raw.class.getFields())
		{
			try
			{
				ShadowMediaPlayer.addMediaInfo(
						DataSource.toDataSource("android.resource://" + sPackage + "/" + field.getInt(null)),
						new ShadowMediaPlayer.MediaInfo(SOUND_DURATION_MS, 0));
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** Advances SystemClock and the main looper by about lMs, a frame at a time. */
	public static void idle(long lMs)
	{
		for (long lDone = 0; lDone < lMs; lDone += STEP_MS)
			step();
	}

	/** Idles until bCondition holds or lMaxMs of clock have passed; returns bCondition. */
	public static boolean idleUntil(BooleanSupplier bCondition, long lMaxMs)
	{
		for (long lDone = 0; lDone < lMaxMs && !bCondition.getAsBoolean(); lDone += STEP_MS)
			step();
		return bCondition.getAsBoolean();
	}

	private static void step()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		try
		{
			Thread.sleep(STEP_PAUSE_MS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
