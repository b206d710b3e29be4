/*
 * Checks that, with the Zeemote option stored, choosing level 1 opens the controller's connect
 * screen before the story, and that a connected controller moves the player and fires the tractor
 * beam. Each test first calls enableZeemote. It writes the option to the app's preferences and
 * loads them into the shared CGameDef.m_GameData, whose m_ZeemoteC is the controller every test
 * drives. The game-screen tests connect that controller, build a CGameScreen, feed it joystick and
 * button input, and then poll the game through CHost.idleUntil. Their finally blocks leave the
 * screen and disconnect, so the shared controller starts the next test disconnected.
 */
package Obdarix.AlienRescue.Ep1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.Activities.CLevelActivity;
import Obdarix.AlienRescue.Ep1.Activities.CStoryActivity;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.zeemote.zc.Controller;
import com.zeemote.zc.ui.android.ControllerConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Zeemote option: the connection screen runs before a game, and the controller drives the player. */
@RunWith(RobolectricTestRunner.class)
public class CZeemoteTest
{
	private static void enableZeemote()
	{
		CHost.setUp();
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the getPreferences call on the next line already sees
		// the Zeemote flag.
		app.getSharedPreferences("AlienRescue_Storage", Context.MODE_PRIVATE).edit().putBoolean("Zeemote", true).commit();
		CGameDef.m_GameData.getPreferences(app);
	}

	@Test
	public void levelOneRunsTheConnectionScreenThenTheStoryAndAnIdleReturnDisconnects()
	{
		enableZeemote();
		CGameDef.m_GameData.m_nDifficulty = 0;
		// The difficulty is set before setup() builds the level screen.
		ActivityController<CLevelActivity> level = Robolectric.buildActivity(CLevelActivity.class).setup();

		level.get().findViewById(R.id.ImageView_Level1).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so later calls only
		// see activities started after this one.
		Intent connect = shadowOf(level.get()).getNextStartedActivity();
		assertEquals(ControllerConnectActivity.class.getName(), connect.getComponent().getClassName());
		// The level screen pauses while the connect screen covers it, and the controller is not
		// connected yet.
		level.pause();
		assertFalse(CGameDef.m_GameData.m_ZeemoteC.isConnected());

		// The connect screen is built from the captured intent; here it connects the controller
		// and finishes at once, as the two asserts check.
		ControllerConnectActivity ui = Robolectric.buildActivity(ControllerConnectActivity.class, connect).setup().get();
		assertTrue(ui.isFinishing());
		assertTrue(CGameDef.m_GameData.m_ZeemoteC.isConnected());
		// Resuming after a successful connection goes on to the story screen.
		level.resume();
		assertEquals(CStoryActivity.class.getName(), shadowOf(level.get()).getNextStartedActivity().getComponent().getClassName());

		// A second pause and resume with no connection in between disconnects the controller and
		// starts nothing; the story intent was already taken from the queue, so the queue is
		// empty.
		level.pause().resume();
		assertFalse(CGameDef.m_GameData.m_ZeemoteC.isConnected());
		assertEquals(null, shadowOf(level.get()).getNextStartedActivity());
	}

	@Test
	public void controllerJoystickMovesThePlayerAndButtonZeroRunsTheTractorBeam() throws Exception
	{
		enableZeemote();
		Controller controller = CGameDef.m_GameData.m_ZeemoteC;
		controller.connect();
		CGameScreen screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		try
		{
			float fX = screen.m_Thread.m_Player.getPosition().getX();
			// Full deflection to the right (127 on x); the player must move more than 20 units
			// within 2000 ms.
			controller.moveJoystick(127, 0);
			assertTrue(CHost.idleUntil(() -> screen.m_Thread.m_Player.getPosition().getX() > fX + 20, 2000));
			// The stick is centred again so that the beam part that follows starts with no
			// movement.
			controller.moveJoystick(0, 0);

			// the beam charges for a second; then button 0 fires it at the nearest alien
			CHost.idle(1200);
			controller.pressButton(0);
			CHost.idle(200);
			controller.releaseButton(0);
			// Waits up to 4 s for the level score to count one alien after the button press and
			// release.
			assertTrue(CHost.idleUntil(() -> screen.m_Thread.m_LevelScore.m_nNumAliens == 1, 4000));

			// the game screen closes (it finishes on stop) and is destroyed: the controller keeps none of its listeners
			screen.leave();
			screen.m_Game.destroy();
			// Reads each of the controller's three listener lists through CGameScreen.field; after
			// destroy, none may still hold the game.
			for (String sListeners : new String[] { "m_StatusListeners", "m_ButtonListeners", "m_JoystickListeners" })
				assertFalse(sListeners, ((List<?>) CGameScreen.field(controller, sListeners)).contains(screen.m_Game.get()));
		}
		finally
		{
			// Runs even when an assertion fails; on the normal path leave() was already called
			// above.
			screen.leave();
			controller.disconnect();
		}
	}

	@Test
	public void buttonZeroHeldWhileAnotherIsReleasedStillRunsTheTractorBeam() throws Exception
	{
		enableZeemote();
		Controller controller = CGameDef.m_GameData.m_ZeemoteC;
		controller.connect();
		CGameScreen screen = new CGameScreen(true, CGameDef.DIFFICULTY_EASY, 1);
		try
		{
			// before the beam has charged: button 0 stays held after button 1 is let go
			controller.pressButton(1);
			controller.pressButton(0);
			controller.releaseButton(1);
			// The beam still runs, although button 1 was released after button 0 went down.
			assertTrue(CHost.idleUntil(() -> screen.m_Thread.m_LevelScore.m_nNumAliens == 1, 4000));
			controller.releaseButton(0);
		}
		finally
		{
			screen.leave();
			controller.disconnect();
		}
	}
}
