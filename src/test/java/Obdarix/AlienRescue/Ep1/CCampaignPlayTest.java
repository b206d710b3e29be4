package Obdarix.AlienRescue.Ep1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.Activities.CGameOverActivity;
import Obdarix.AlienRescue.Ep1.Activities.CLevelActivity;
import Obdarix.AlienRescue.Ep1.Activities.CLevelDoneActivity;
import Obdarix.AlienRescue.Ep1.Activities.CStoryActivity;
import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.GameEntities.CPowerup;
import Obdarix.AlienRescue.Ep1.GameEntities.CTalkieEntity;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Particles.CParticleManager;
import Obdarix.ObdarixEngine.Weapon.CWeapon;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Campaign play on the real data files (res/raw level_1x01 and level_1x06 and the files they
 * name): the game screen's threads run the level while the test touches and presses keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CCampaignPlayTest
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
	public void levelOneLoadsAndThePlayerMovesByTouchAndKeysAndFires() throws Exception
	{
		CGameDef.m_GameData.m_bHardwareKeyboard = true;
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		Object renderer = ((ObdarixEngine) CGameScreen.field(m_Screen.m_Game.get(), "m_Engine")).getRenderer();
		assertEquals("the loading screen reached 100 %", 1.0f, (Float) CGameScreen.field(renderer, "m_fLoadingProgress"), 0.001f);
		// the player's blaster fires on its own and hits the enemy hovering above
		CEntity enemy = CGameScreen.entity("enemy_tails");
		assertTrue(CHost.idleUntil(() -> enemy.getHealth() < 50, 3000));

		float fStartX = player().getPosition().getX();
		m_Screen.touch(MotionEvent.ACTION_DOWN, 40, 120);
		CHost.idle(500);
		m_Screen.touch(MotionEvent.ACTION_UP, 40, 120);
		float fTouchedX = player().getPosition().getX();
		assertTrue("the player follows the finger", fTouchedX < fStartX - 30);

		m_Screen.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		CHost.idle(300);
		m_Screen.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue("the right key moves the player", player().getPosition().getX() > fTouchedX + 20);
	}

	@Test
	public void enemiesEnterFireAndDieAndTheScoreRises() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		CEntity enemy = CGameScreen.entity("enemy_tails");
		assertTrue("the enemy enters", CHost.idleUntil(() -> enemy.getActive() == 1, 1000));
		int[] iLowestHealth = {100};
		assertTrue("it hits the player and dies", CHost.idleUntil(() -> {
			iLowestHealth[0] = Math.min(iLowestHealth[0], player().getHealth());
			return iLowestHealth[0] < 100 && enemy.isAlive() == 0;
		}, 8000));
		CHost.idleUntil(() -> hud().startsWith("Score: 100"), 3000);
		assertTrue(hud(), hud().startsWith("Score: 100"));
	}

	@Test
	public void aDroppedPowerupIsPickedUp() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		assertTrue(CHost.idleUntil(() -> CGameScreen.spawned(CPowerup.class) != null, 6000));
		CEntity powerup = CGameScreen.spawned(CPowerup.class);
		// the player follows the finger to the powerup that the shot enemy dropped
		float fX = powerup.getPosition().getX(), fY = powerup.getPosition().getY();
		m_Screen.touch(MotionEvent.ACTION_DOWN, fX, fY);
		assertTrue(CHost.idleUntil(() -> player().getPrimaryWeaponID() == 1, 4000));
		m_Screen.touch(MotionEvent.ACTION_UP, fX, fY);
		assertEquals(0, powerup.getActive());
		CHost.idle(100);
		assertEquals("Weapon Blaster 2", hud());
	}

	@Test
	public void theUpgradedGatlingAndLaserSlotsFire() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		// slots 4 and 7 are what the powerups GATTLING_LVL2 and LASER_LVL2 select (and stealing a weapon id 4)
		player().setPrimaryWeapon((byte) 4);
		CWeapon gatling = ((CWeapon[]) CGameScreen.field(player(), "m_Weapons"))[4];
		CParticleManager bullets = (CParticleManager) CGameScreen.field(gatling, "m_ParticleManager");
		assertTrue("the gatling's level 1 fires", CHost.idleUntil(() -> {
			for (int i = 0; i < bullets.getNumParticles(); i++)
				if (bullets.get(i).getActive() == 1)
					return true;
			return false;
		}, 1000));
		assertEquals("Weapon Gatling 2", hud());

		player().setPrimaryWeapon((byte) 7);
		CHost.idle(100);
		assertEquals("Weapon Laser Beam 2", hud());
		float fCameraY = m_Screen.m_Thread.m_Camera.getPosition().getY();
		assertTrue("the game plays on", CHost.idleUntil(() -> m_Screen.m_Thread.m_Camera.getPosition().getY() > fCameraY + 5, 1000));
	}

	@Test
	public void theLaserDealsItsDamagePerSecondAtTheGamesFrameRate() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		// the laser (slot 6, 80 a second: 1.28 in a 16 ms frame) under the tough zeppelin, clear of the other enemies
		player().getPosition().setX(76);
		player().setPrimaryWeapon((byte) 6);
		CEntity zeppelin = CGameScreen.entity("enemy_zeppelin_black");
		assertTrue(CHost.idleUntil(() -> zeppelin.getHealth() < 1000, 8000));
		int iHealth = zeppelin.getHealth();
		CHost.idle(1000);
		assertEquals(iHealth - 80, zeppelin.getHealth(), 8);
	}

	@Test
	public void aTapOnTheTractorButtonRescuesAnAlien() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		CEntity alien = CGameScreen.entity("entity_alien");
		// the beam charges for a second; then a tap on touch button 1 of res/raw/controls fires it
		CHost.idle(1200);
		m_Screen.touch(MotionEvent.ACTION_DOWN, 280, 40);
		CHost.idle(100);
		m_Screen.touch(MotionEvent.ACTION_UP, 280, 40);
		assertTrue(CHost.idleUntil(() -> m_Screen.m_Thread.m_LevelScore.m_nNumAliens == 1, 4000));
		assertEquals(0, alien.isAlive());
		CHost.idleUntil(() -> hud().contains("Rescued: 1/4"), 3000);
		assertTrue(hud(), hud().contains("Rescued: 1/4"));
	}

	@Test
	public void theTriggerShowsItsText() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		assertTrue(CHost.idleUntil(() -> CGameScreen.spawned(CTalkieEntity.class) != null, 6000));
		String sShown = CGameScreen.spawned(CTalkieEntity.class).getExtraData();
		assertTrue(sShown, sShown.startsWith("Pull the aliens up with the tractor beam!;"));
	}

	@Test
	public void reachingTheMapsEndOpensLevelDoneAndStoresTheLevel() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		Intent next = m_Screen.nextScreen(40000);
		assertEquals(CLevelDoneActivity.class.getName(), next.getComponent().getClassName());
		// Easy is difficulty 0, so level 1 is stored as 0 * 100 + 1
		assertEquals(1, RuntimeEnvironment.getApplication()
				.getSharedPreferences(CGameDef.PREFERENCES_NAME, 0).getInt(CGameDef.PREFERENCE_LAST_LEVEL_EASY, 0));
	}

	@Test
	public void aPlayerLeftInEnemyFireDiesAndGameOverOpens() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_HARD, 1);
		// under the tough zeppelin's line of fire, which the level keeps off the player's start
		player().getPosition().setX(36);
		Intent next = m_Screen.nextScreen(25000);
		assertTrue(player().isPlayerDead());
		assertEquals(CGameOverActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void levelSixEndsWhenTheBossDiesAndUnlocksFinishingTheGameOnItsDifficulty() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 6);
		CEntity boss = CGameScreen.entity("enemy_superbarn");
		Intent next = m_Screen.nextScreen(45000);
		assertEquals(0, boss.isAlive());
		// the story's ending comes after level 6
		assertEquals(CStoryActivity.class.getName(), next.getComponent().getClassName());
		// "Easy Times" is listed for level done and marked unlocked for the ranking
		assertTrue(Arrays.asList(CRanking.m_DisplayData.m_Achievs).contains(CRanking.m_AchivName[16]));
		assertEquals(102, CRanking.m_Data.m_nAchivDone[16]);
	}

	@Test
	public void aLevelLeftMidPlayIsRestoredFromTheLevelScreen() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		assertTrue(CHost.idleUntil(() -> m_Screen.m_Thread.m_LevelScore.m_nScore == 100, 8000));
		CHost.idle(500);
		// leaving the game (Home) stops the game thread, which saves the level
		m_Screen.leave();
		float fCameraY = m_Screen.m_Thread.m_Camera.getPosition().getY();

		Intent game = shadowOf(Robolectric.buildActivity(CLevelActivity.class).setup().get()).getNextStartedActivity();
		assertNotNull("the level screen reopens the game", game);
		m_Screen.open(game);
		assertEquals(100, m_Screen.m_Thread.m_LevelScore.m_nScore);
		assertEquals(fCameraY, m_Screen.m_Thread.m_Camera.getPosition().getY(), 1.0f);

		// left again, but the save file is gone by the next start: the level still opens, with a new score
		m_Screen.leave();
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "storymode_savedstate").delete());
		m_Screen.open(shadowOf(Robolectric.buildActivity(CLevelActivity.class).setup().get()).getNextStartedActivity());
		assertEquals(0, m_Screen.m_Thread.m_LevelScore.m_nScore);
	}

	private CPlayer player()
	{
		return m_Screen.m_Thread.m_Player;
	}

	private String hud()
	{
		return m_Screen.m_Thread.m_sCurrentText;
	}
}
