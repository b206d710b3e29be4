package Obdarix.AlienRescue.Ep1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.Activities.CFreeModeActivity;
import Obdarix.AlienRescue.Ep1.Activities.CGameOverActivity;
import Obdarix.AlienRescue.Ep1.GameEntities.CMockAnimatedEntity;
import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.AlienRescue.Ep1.Ranking.CRankingData;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Free mode on the real data files: the generator builds waves from res/raw/level_freemode's
 * entries, and the run ends when the player dies.
 */
@RunWith(RobolectricTestRunner.class)
public class CFreeModePlayTest
{
	private CGameScreen m_Screen;

	@Before
	public void setUp()
	{
		CHost.setUp();
	}

	@After
	public void tearDown()
	{
		if (m_Screen != null)
			m_Screen.leave();
	}

	@Test
	public void wavesRiseAndDeathOpensGameOverWithTheFreeModeRecord() throws Exception
	{
		// a new install: no free-mode record yet
		CRanking.m_Data = new CRankingData();
		// free mode's New button: normal difficulty, a new run
		m_Screen = new CGameScreen(false, CGameDef.DIFFICULTY_NORMAL, 0);
		CPlayer player = m_Screen.m_Thread.m_Player;
		assertTrue("the second wave comes", CHost.idleUntil(() -> m_Screen.m_Thread.m_LevelScore.m_nWave >= 2, 40000));
		assertTrue("the HUD counts the waves", CHost.idleUntil(() -> m_Screen.m_Thread.m_sCurrentText.contains("Wave: 2")
				|| m_Screen.m_Thread.m_sCurrentText.contains("Wave: 3"), 3000));
		// the player keeps under the lowest enemy on screen and shoots it down
		assertTrue(CHost.idleUntil(() -> {
			CEntity enemy = lowestEnemy();
			if (enemy != null)
				player.getPosition().setX(enemy.getGeomShape().getCenter().getX() - 32);
			return m_Screen.m_Thread.m_LevelScore.m_nScore > 0;
		}, 30000));
		// the run ends with the player's death (dying in enemy fire is CCampaignPlayTest's)
		player.setHealth(0);
		Intent next = m_Screen.nextScreen(5000);
		assertEquals(CGameOverActivity.class.getName(), next.getComponent().getClassName());
		// the ranking's free-mode record holds the run, and is saved to the game_ranking file
		int iScore = CRanking.m_Data.m_nScoreFreeMode;
		short nWave = CRanking.m_Data.m_nWaveFreeMode;
		assertTrue(iScore > 0);
		assertTrue(nWave >= 2);
		assertEquals(iScore, CRanking.m_DisplayData.m_nScoreFreeMode);
		assertEquals(nWave, CRanking.m_DisplayData.m_nWaveFreeMode);
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), CGameDef.GAME_RANKING_FILENAME).exists());

		CGameOverActivity gameOver = Robolectric.buildActivity(CGameOverActivity.class, next).setup().get();
		assertTrue(((TextView) gameOver.findViewById(R.id.TextView_FMScore)).getText().toString().endsWith("" + iScore));
		assertTrue(((TextView) gameOver.findViewById(R.id.TextView_FMWave)).getText().toString().endsWith("" + nWave));
	}

	@Test
	public void continueWithItsSaveFileGoneStartsTheFirstWave() throws Exception
	{
		// a free game was saved, but its file is gone: Continue still shows and opens the game
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("AlienRescue_Storage", Context.MODE_PRIVATE).edit().putBoolean("FreeModeSave", true).commit();
		CGameDef.m_GameData.getPreferences(app);
		CGameDef.m_GameData.m_bZeemote = false;
		// the main menu's Free Mode button
		CGameDef.m_GameData.m_bCampaign = false;
		CFreeModeActivity free = Robolectric.buildActivity(CFreeModeActivity.class).setup().get();
		free.findViewById(R.id.ImageView_ContinueButton).performClick();
		m_Screen = new CGameScreen(shadowOf(free).getNextStartedActivity());
		assertTrue("the first wave comes", CHost.idleUntil(() -> CEntityManager.getNumEntities() > 0, 3000));
	}

	/** The active enemy lowest on the screen, or null. */
	private static CEntity lowestEnemy()
	{
		CEntity lowest = null;
		for (int i = CEntityManager.getFirstIndex(); i <= CEntityManager.getLastIndex(); i++)
		{
			CEntity ent = CEntityManager.getByIndex((short) i);
			if (ent instanceof CMockAnimatedEntity && ent.getActive() == 1 && ent.isAlive() == 1
					&& ent.getPosition().getY() < 440 && (lowest == null || ent.getPosition().getY() < lowest.getPosition().getY()))
				lowest = ent;
		}
		return lowest;
	}
}
