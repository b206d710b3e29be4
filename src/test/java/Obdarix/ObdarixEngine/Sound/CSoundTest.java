package Obdarix.ObdarixEngine.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.CHost;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Sound effects and the soundtrack on the host's SoundPool and MediaPlayer, from the app's raw sounds. */
@RunWith(RobolectricTestRunner.class)
public class CSoundTest
{
	private static final String PACKAGE = "Obdarix.AlienRescue.Ep1";

	private final Context m_Context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		CHost.setUp();
		CSound.destroy();
		CSound.init(m_Context, true);
	}

	@After
	public void tearDown()
	{
		CSound.destroy();
	}

	@Test
	public void aRebuiltPoolLoadsSounds()
	{
		CSound.create();
		CSound.load(3, "sfx_hit", PACKAGE, 1);

		assertEquals(3, CSound.getSoundIDbyResFilename("sfx_hit", PACKAGE));
	}

	@Test
	public void soundsLoadedAgainForANewLevelCanBePausedAndFreedTwice()
	{
		for (int iLevel = 0; iLevel < 2; iLevel++)
			for (int iSlot = 0; iSlot < 16; iSlot++)
				CSound.load(iSlot, "sfx_blaster", PACKAGE, 1);

		CSound.pauseAll();
		CSound.destroy();
		CSound.destroy();
	}

	@Test
	public void aStoppedSoundtrackPlaysAgain()
	{
		MediaPlayer[] players = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
		CSound.loadSoundtrack("snd_track_bama", PACKAGE);
		// as on a phone, a call in a state that does not allow it puts the player in its error state
		shadowOf(players[0]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		CSound.playSoundtrack(true, 0.6f);

		CSound.stopSoundtrack();
		CSound.playSoundtrack(true, 0.6f);

		assertTrue(players[0].isPlaying());
	}
}
