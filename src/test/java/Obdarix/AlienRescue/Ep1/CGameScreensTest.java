package Obdarix.AlienRescue.Ep1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.Activities.CFreeModeActivity;
import Obdarix.AlienRescue.Ep1.Activities.CGameActivity;
import Obdarix.AlienRescue.Ep1.Activities.CGameOverActivity;
import Obdarix.AlienRescue.Ep1.Activities.CLevelDoneActivity;
import Obdarix.AlienRescue.Ep1.Activities.CStoryActivity;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screens around play: level done, game over, the in-game quit dialog and the free mode screen's Continue. */
@RunWith(RobolectricTestRunner.class)
public class CGameScreensTest
{
	private CGameScreen m_Screen;

	@Before
	public void setUp()
	{
		CHost.setUp();
		CGameDef.m_GameData.getPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown()
	{
		if (m_Screen != null)
			m_Screen.leave();
	}

	/** The game screen the activity started; fails if it started none or another. */
	private static Intent startedGame(Activity activity)
	{
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(CGameActivity.class.getName(), game == null ? null : game.getComponent().getClassName());
		return game;
	}

	private static String text(Activity activity, int iId)
	{
		return ((TextView) activity.findViewById(iId)).getText().toString();
	}

	private static int imageRes(Activity activity, int iId)
	{
		return shadowOf(((ImageView) activity.findViewById(iId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void levelDoneShowsTheResultAndContinuesToTheNextLevelOrReturns()
	{
		// what a finished level 1 on Easy leaves: 65 %, 3 aliens and one achievement
		CGameDef.m_GameData.m_bCampaign = true;
		CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_EASY;
		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 1;
		CRanking.m_DisplayData.Reset();
		CRanking.m_DisplayData.m_nProcent = 65;
		CRanking.m_DisplayData.m_nNumAliens = 3;
		CRanking.m_DisplayData.m_Achievs[0] = CRanking.m_AchivName[0];
		CRanking.m_DisplayData.m_nNumAchievs = 1;
		CLevelDoneActivity done = Robolectric.buildActivity(CLevelDoneActivity.class).setup().get();

		assertEquals("Level Completed  65%", text(done, R.id.TextView_Score));
		assertEquals("Rescued Aliens  3/4", text(done, R.id.TextView_Aliens));
		assertEquals("Unlocked:  " + CRanking.m_AchivName[0], text(done, R.id.TextView_A01));
		assertEquals(R.drawable.level_star, imageRes(done, R.id.ImageView_Star2));
		assertNotEquals(R.drawable.level_star, imageRes(done, R.id.ImageView_Star3));

		done.findViewById(R.id.ImageView_ContinuePlayButton).performClick();
		assertFalse(startedGame(done).getBooleanExtra("GAME_CONTINUE", true));
		assertEquals(2, CGameDef.m_GameData.m_nCurrLevelOnDifficulty);
		assertEquals(2, CGameDef.m_GameData.m_nCurrLevel);

		done.findViewById(R.id.ImageView_BackToMenuButton).performClick();
		assertTrue("Back to menu closes the screen after its fade", CHost.idleUntil(done::isFinishing, 3000));
		CRanking.m_DisplayData.Reset();
	}

	@Test
	public void gameOverRetriesTheSameLevelOrReturns()
	{
		CGameDef.m_GameData.m_bCampaign = true;
		CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_NORMAL;
		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 3;
		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
		CGameOverActivity over = Robolectric.buildActivity(CGameOverActivity.class).setup().get();

		over.findViewById(R.id.ImageView_RetryButton).performClick();
		assertFalse(startedGame(over).getBooleanExtra("GAME_CONTINUE", true));
		assertEquals(3, CGameDef.m_GameData.m_nCurrLevelOnDifficulty);
		assertEquals(103, CGameDef.m_GameData.m_nCurrLevel);

		over.findViewById(R.id.ImageView_BackToMenuButton).performClick();
		assertTrue("Back to menu closes the screen after its fade", CHost.idleUntil(over::isFinishing, 3000));
	}

	@Test
	public void backPausesForTheQuitDialogWhoseContinueResumesAndQuitLeavesUnsaved() throws Exception
	{
		m_Screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		// Back as the system delivers it, down then up; the game screen is not the task's root
		shadowOf(m_Screen.m_Game.get()).setIsTaskRoot(false);
		m_Screen.m_Game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m_Screen.m_Game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("Back leaves the game to the quit dialog", m_Screen.m_Game.get().isFinishing());
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertTrue(m_Screen.m_Thread.isPaused());
		float fCameraY = m_Screen.m_Thread.m_Camera.getPosition().getY();
		CHost.idle(500);
		assertEquals("the paused level stands still", fCameraY, m_Screen.m_Thread.m_Camera.getPosition().getY(), 0.01f);

		// Continue (the dialog's No) resumes the level
		quit.findViewById(R.id.ImageView_No).performClick();
		assertFalse(quit.isShowing());
		assertTrue(CHost.idleUntil(() -> m_Screen.m_Thread.m_Camera.getPosition().getY() > fCameraY + 5, 2000));

		// Quit (Yes) closes the game screen, and the left level is not kept for a restore
		m_Screen.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_Yes).performClick();
		assertTrue(m_Screen.m_Game.get().isFinishing());
		m_Screen.m_Game.pause().stop();
		assertFalse(CGameDef.m_GameData.m_bCampaignModeRestoreGame);
	}

	@Test
	public void theScreensAfterAGameKeepNoHistorySoBackToMenuReturnsToTheLevelScreen() throws Exception
	{
		// they start the next screen without finishing, so the system must drop them from the back stack
		Context app = RuntimeEnvironment.getApplication();
		for (Class<?> cls : new Class<?>[] {CStoryActivity.class, CLevelDoneActivity.class, CGameOverActivity.class})
		{
			ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
			assertTrue(cls.getSimpleName(), (info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
		}
	}

	@Test
	public void freeModeContinueShownAfterAGameResumesTheSavedGame() throws Exception
	{
		// the free mode screen with no saved game: Continue is hidden, New opens a game
		ActivityController<CFreeModeActivity> free = Robolectric.buildActivity(CFreeModeActivity.class).setup();
		View continueButton = free.get().findViewById(R.id.ImageView_ContinueButton);
		assertEquals(View.INVISIBLE, continueButton.getVisibility());
		free.get().findViewById(R.id.ImageView_NewButton).performClick();
		assertFalse(startedGame(free.get()).getBooleanExtra("GAME_CONTINUE", true));
		free.pause();

		// the game is played for a while, the player moved to the left, and left (Home), which saves it
		m_Screen = new CGameScreen(false, CGameDef.DIFFICULTY_NORMAL, 0);
		float fStartX = m_Screen.m_Thread.m_Player.getPosition().getX();
		m_Screen.touch(MotionEvent.ACTION_DOWN, 40, 120);
		CHost.idle(1500);
		m_Screen.touch(MotionEvent.ACTION_UP, 40, 120);
		m_Screen.leave();
		float fPlayerX = m_Screen.m_Thread.m_Player.getPosition().getX();
		float fCameraY = m_Screen.m_Thread.m_Camera.getPosition().getY();
		assertTrue(fPlayerX < fStartX - 30);
		assertTrue(fCameraY > 20);

		// back on the same free mode screen, Continue shows and resumes the saved game
		free.stop().restart().start().resume();
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		continueButton.performClick();
		Intent game = startedGame(free.get());
		assertTrue(game.getBooleanExtra("GAME_CONTINUE", false));
		m_Screen.open(game);
		// the free-mode thread restores the saved player and camera once loading ends
		assertTrue(CHost.idleUntil(() -> Math.abs(m_Screen.m_Thread.m_Player.getPosition().getX() - fPlayerX) < 1, 300));
		assertEquals(fCameraY, m_Screen.m_Thread.m_Camera.getPosition().getY(), 3.0f);
	}
}
