/*
 * Robolectric tests that drive the menu activities the way a user would: each test builds an
 * activity, clicks its views or sends key and touch events, and then checks which activity was
 * started next, which dialog is showing, whether the activity is finishing, or what ended up in
 * CGameDef.m_GameData, the stored preferences or CRanking.m_Data. setUp reloads the game data from
 * the "AlienRescue_Storage" preferences before each test. Tests that need stored progress write
 * those preferences first and then call getPreferences again, so the new values reach the game
 * data. Scores written into the static CRanking.m_Data are set back to 0 at the end of the tests
 * that change them.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.CHost;
import Obdarix.AlienRescue.Ep1.CStartApp;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu screens: start, main menu, dialogs, campaign, level select, story, free mode, options, ranking, help, credits. */
@RunWith(RobolectricTestRunner.class)
public class CMenuScreensTest
{
	/**
	 * The preferences file the game data is read from; tests write keys here to fake stored
	 * progress before an activity reads it.
	 */
	private SharedPreferences m_Prefs;

	@Before
	public void setUp()
	{
		CHost.setUp();
		m_Prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AlienRescue_Storage", Context.MODE_PRIVATE);
		// Loads the game data from storage, so each test starts from the stored values and not
		// from whatever an earlier test left in memory.
		CGameDef.m_GameData.getPreferences(RuntimeEnvironment.getApplication());
		// Set after loading, so a stored value cannot switch it back on.
		CGameDef.m_GameData.m_bZeemote = false;
	}

	/** Waits for the screen the activity starts after its animations; null if none within lMaxMs. */
	private static Intent started(Activity activity, long lMaxMs)
	{
		// peekNextStartedActivity only looks and does not consume the intent.
		// getNextStartedActivity then takes it, and it returns null when nothing was started, so a
		// timeout ends up as null.
		CHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, lMaxMs);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> expected, Activity activity)
	{
		Intent intent = started(activity, 3000);
		// Compares class names with a null fallback, so a screen that never opens fails with
		// expected-versus-null instead of a NullPointerException.
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	private static void tap(Activity activity)
	{
		long lNow = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN at (100, 100) is sent, straight to onTouchEvent; the help and
		// credits tests expect the screen to act on that down event alone.
		activity.onTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 100, 100, 0));
	}

	@Test
	public void startReachesTheMainMenu() throws Exception
	{
		ActivityController<CMainMenuActivity> menu = CStartApp.runToMainMenu(false);
		assertTrue(menu.get().findViewById(R.id.ImageView_CampaignButton).isShown());
	}

	@Test
	public void theLogoLeftAndReturnedToDuringItsWaitStillOpensTheSplash()
	{
		ActivityController<CObdarixLogoActivity> logo = Robolectric.buildActivity(CObdarixLogoActivity.class).setup();
		// Leaving the logo (pause, stop) and coming back (restart, start, resume) during its wait
		// must not cancel the splash; it gets up to 8000 ms to appear.
		logo.pause().stop();
		logo.restart().start().resume();
		Intent splash = started(logo.get(), 8000);
		assertEquals(CSplashScreenActivity.class.getName(), splash == null ? null : splash.getComponent().getClassName());
	}

	@Test
	public void eachMainMenuButtonOpensItsScreenAndPausedTapsAreIgnored()
	{
		ActivityController<CMainMenuActivity> menu = Robolectric.buildActivity(CMainMenuActivity.class).setup();
		int[] buttons = { R.id.ImageView_CampaignButton, R.id.ImageView_FreeModeButton, R.id.ImageView_OptionsButton,
				R.id.ImageView_RankingButton, R.id.ImageView_HelpButton, R.id.ImageView_CreditsButton };
		Class<?>[] screens = { CCampaignActivity.class, CFreeModeActivity.class, COptionsActivity.class,
				CRankingActivity.class, CHelpActivity.class, CCreditsActivity.class };
		// buttons and screens are parallel arrays: the button at index i must open the screen at
		// the same index.
		for (int i = 0; i < buttons.length; i++)
		{
			menu.get().findViewById(buttons[i]).performClick();
			assertOpens(screens[i], menu.get());
			// Each following click is made from a menu that has just been paused and resumed
			// again.
			menu.pause().resume();
		}

		// While the menu is paused, a click must start nothing within 1500 ms.
		menu.pause();
		menu.get().findViewById(R.id.ImageView_CampaignButton).performClick();
		assertNull(started(menu.get(), 1500));
	}

	@Test
	public void backShowsTheQuitDialogWhoseNoDismissesAndYesCloses()
	{
		// Turns off the store dialog, which otherwise shows on start (see the next test), so the
		// only dialog here is the quit dialog.
		m_Prefs.edit().putBoolean("PREFERENCES_SHOW_STORYDOODLE_DLG", false).commit();
		CMainMenuActivity menu = Robolectric.buildActivity(CMainMenuActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());

		// Back as the system delivers it, down then up
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the menu waits for the dialog's answer", menu.isFinishing());
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		quit.findViewById(R.id.ImageView_No).performClick();
		assertFalse(quit.isShowing());
		assertFalse(menu.isFinishing());

		// The second time, onKeyDown alone is enough to bring the dialog up; Yes then finishes the
		// menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_Yes).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void storeDialogYesOpensTheLinkAndIsNotShownOnTheNextStart()
	{
		CMainMenuActivity menu = Robolectric.buildActivity(CMainMenuActivity.class).setup().get();
		Dialog store = ShadowDialog.getLatestDialog();
		assertTrue(store.isShowing());
		store.findViewById(R.id.ImageView_Yes).performClick();
		// Yes starts an ACTION_VIEW intent whose data is the store link string from the resources.
		Intent link = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(menu.getString(R.string.storydoodle_market_link), link.getDataString());

		// Clears the latest dialog, so the null check below can only see dialogs from the second
		// menu.
		ShadowDialog.reset();
		Robolectric.buildActivity(CMainMenuActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void campaignDifficultyOpensLevelSelectAndContinueResumesAtTheNextLevel()
	{
		// With no level played yet, Continue starts out invisible.
		CGameDef.m_GameData.m_nLastLevelPlayed = 0;
		CCampaignActivity campaign = Robolectric.buildActivity(CCampaignActivity.class).setup().get();
		assertEquals(View.INVISIBLE, campaign.findViewById(R.id.ImageView_ContinueButton).getVisibility());

		campaign.findViewById(R.id.ImageView_HardButton).performClick();
		// Hard is stored as difficulty 2.
		assertEquals(2, CGameDef.m_GameData.m_nDifficulty);
		assertOpens(CLevelActivity.class, campaign);

		// level 3 on Normal was the last one finished: Continue resumes at Normal's level 4
		m_Prefs.edit().putInt("LastLevelPlayed", 103).commit();
		// The stored value is difficulty times 100 plus level: 103 is difficulty 1, level 3. The
		// campaign play test stores Easy level 1 as 0 * 100 + 1 = 1 in the same way.
		CGameDef.m_GameData.getPreferences(RuntimeEnvironment.getApplication());
		// A new campaign screen is built so that it reads the value that was just reloaded.
		campaign = Robolectric.buildActivity(CCampaignActivity.class).setup().get();
		campaign.findViewById(R.id.ImageView_ContinueButton).performClick();
		assertEquals(CGameActivity.class.getName(), shadowOf(campaign).getNextStartedActivity().getComponent().getClassName());
		assertEquals(104, CGameDef.m_GameData.m_nCurrLevel);
		campaign.findViewById(R.id.ImageView_BackButton).performClick();
		assertTrue(campaign.isFinishing());
	}

	@Test
	public void levelSelectUnlocksByStoredProgressAndShowsStars()
	{
		// With 2 stored as the last Easy level, level 3 must show its button and be playable,
		// while level 4 keeps another image and starts nothing.
		m_Prefs.edit().putInt("LastLevelEasy", 2).commit();
		CGameDef.m_GameData.getPreferences(RuntimeEnvironment.getApplication());
		CGameDef.m_GameData.m_nDifficulty = 0;
		// Index 1 is level 2: a score of 95 there must show the three-star image on
		// ImageView_Stars2.
		CRanking.m_Data.m_nScoreEasy[1] = 95;
		CLevelActivity level = Robolectric.buildActivity(CLevelActivity.class).setup().get();

		assertEquals(R.drawable.level_stars_3, shadowOf(((ImageView) level.findViewById(R.id.ImageView_Stars2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.menu_button_level_03, shadowOf(((ImageView) level.findViewById(R.id.ImageView_Level3)).getDrawable()).getCreatedFromResId());
		assertNotEquals(R.drawable.menu_button_level_04, shadowOf(((ImageView) level.findViewById(R.id.ImageView_Level4)).getDrawable()).getCreatedFromResId());

		level.findViewById(R.id.ImageView_Level4).performClick();
		assertNull(shadowOf(level).getNextStartedActivity());
		level.findViewById(R.id.ImageView_Level3).performClick();
		Intent game = shadowOf(level).getNextStartedActivity();
		assertEquals(CGameActivity.class.getName(), game.getComponent().getClassName());
		// The default is true, so this only passes if the extra is present and set to false.
		assertFalse(game.getBooleanExtra("GAME_CONTINUE", true));
		assertEquals(3, CGameDef.m_GameData.m_nCurrLevelOnDifficulty);
		// Set back to 0 so later tests do not see this score.
		CRanking.m_Data.m_nScoreEasy[1] = 0;
	}

	@Test
	public void storyTapGoesOnAndBackIsSwallowed()
	{
		CGameDef.m_GameData.m_bStoryBeforeLevel = true;
		CStoryActivity story = Robolectric.buildActivity(CStoryActivity.class).setup().get();
		// Back returns true, so the key is consumed, and the story stays open.
		assertTrue(story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(story.isFinishing());
		story.findViewById(R.id.ImageView_Tap).performClick();
		assertEquals(CGameActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());

		// The same tap button goes to the game when the story comes before a level, and to the
		// level-done screen otherwise.
		CGameDef.m_GameData.m_bStoryBeforeLevel = false;
		story.findViewById(R.id.ImageView_Tap).performClick();
		assertEquals(CLevelDoneActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void freeModeScreenHidesContinueWithoutASave()
	{
		CGameDef.m_GameData.m_bFreeModeSave = false;
		CFreeModeActivity free = Robolectric.buildActivity(CFreeModeActivity.class).setup().get();
		assertEquals(View.INVISIBLE, free.findViewById(R.id.ImageView_ContinueButton).getVisibility());
		free.findViewById(R.id.ImageView_BackButton).performClick();
		assertTrue(free.isFinishing());
	}

	@Test
	public void optionsStoreTheirKeysForTheGame()
	{
		CGameDef.m_GameData.m_bHardwareKeyboard = false;
		COptionsActivity options = Robolectric.buildActivity(COptionsActivity.class).setup().get();
		// Without a hardware keyboard, the control method list offers two entries.
		assertEquals(2, ((android.preference.ListPreference) options.findPreference("ControlMethod")).getEntries().length);
		((CheckBoxPreference) options.findPreference("Music")).setChecked(false);
		((android.preference.ListPreference) options.findPreference("ControlMethod")).setValue("0");

		// Reading the preferences again must pick up Music off and control method 0, while sound
		// effects keep their default of on.
		CGameDef.m_GameData.getPreferences(options);
		assertFalse(CGameDef.m_GameData.m_bMusic);
		assertTrue(CGameDef.m_GameData.m_bSoundEffects);
		assertEquals(0, CGameDef.m_GameData.m_nControlMethod);
	}

	@Test
	public void rankingShowsItsThreeTabsFromTheSavedRanking()
	{
		// A plain activity serves only as the context for saving and loading the ranking.
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		CRanking.m_Data.m_nScoreFreeMode = 4321;
		CRanking.saveLocal(owner);
		// Zeroed in memory before loading, so the screen can only show 4321 if it came back from
		// storage.
		CRanking.m_Data.m_nScoreFreeMode = 0;
		CRanking.load(owner);

		CRankingActivity ranking = Robolectric.buildActivity(CRankingActivity.class).setup().get();
		for (String sTab : new String[] { "tab_story", "tab_free", "tab_achievements" })
			assertNotNull(shadowOf(ranking.getTabHost()).getSpecByTag(sTab));
		ListView free = ranking.findViewById(R.id.free);
		assertTrue(((String) free.getAdapter().getItem(0)).endsWith("4321"));
		// The achievements tab lists 22 rows.
		assertEquals(22, ((ListView) ranking.findViewById(R.id.achievements)).getAdapter().getCount());
		CRanking.m_Data.m_nScoreFreeMode = 0;
	}

	@Test
	public void helpTurnsAPageThenCloses()
	{
		CHelpActivity help = Robolectric.buildActivity(CHelpActivity.class).setup().get();
		LinearLayout page = help.findViewById(R.id.Help_Layout);
		// Compared by identity: the first tap must swap the page background without closing, and
		// the second tap must close the screen.
		Object firstBackground = page.getBackground();
		tap(help);
		assertNotSame(firstBackground, page.getBackground());
		assertFalse(help.isFinishing());
		tap(help);
		assertTrue(help.isFinishing());
	}

	@Test
	public void creditsCloseOnATap()
	{
		CCreditsActivity credits = Robolectric.buildActivity(CCreditsActivity.class).setup().get();
		// A single tap finishes the credits screen.
		tap(credits);
		assertTrue(credits.isFinishing());
	}
}
