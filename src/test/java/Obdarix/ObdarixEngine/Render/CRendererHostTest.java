package Obdarix.ObdarixEngine.Render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Obdarix.AlienRescue.Ep1.Activities.CGameActivity;
import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.CHost;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.Host.CGLSurfaceViewShadow;
import Obdarix.ObdarixEngine.ObdarixEngine;

import android.content.Intent;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * The game screen's renderer runs on the host's GL thread: campaign level 1 loads behind the
 * loading screen, the renderer draws the level's frames (none while stopRendering holds, until it
 * resumes), and pausing the game destroys the engine (its game thread ends) while stopping it ends
 * the frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CRendererHostTest
{
	@Test
	public void gameRendererDrawsTheLoadedLevelUntilTheGameIsPausedAndStopped() throws Exception
	{
		CHost.setUp();
		CGameDef.m_GameData.m_bCampaign = true;
		CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_EASY;
		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 1;
		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CGameActivity.class);
		intent.putExtra("GAME_CONTINUE", false);
		Set<Thread> earlierGameThreads = gameThreads();
		ActivityController<CGameActivity> controller = Robolectric.buildActivity(CGameActivity.class, intent).setup();
		Set<Thread> gameThreads = gameThreads();
		gameThreads.removeAll(earlierGameThreads);
		CGLSurfaceViewShadow surface = Shadow.extract((GLSurfaceView) controller.get().findViewById(R.id.gameScreen));
		Field engineField = CGameActivity.class.getDeclaredField("m_Engine");
		engineField.setAccessible(true);
		ObdarixEngine engine = (ObdarixEngine) engineField.get(controller.get());
		CRenderer15 renderer = engine.getRenderer();

		// the loaded level hands its sprite manager to the renderer
		assertTrue(CHost.idleUntil(() -> renderer.getSpriteManager() != null, 30000));
		int iLoadedFrames = surface.getFrameCount();
		float fCameraY = engine.getCamera().getPosition().getY();
		CHost.idle(500);

		assertTrue(renderer.m_fLoadingProgress > 0);
		assertTrue(surface.getFrameCount() > iLoadedFrames);
		// the game thread runs the level on the host's clock: the camera scrolls
		assertTrue(engine.getCamera().getPosition().getY() > fCameraY);

		// the renderer draws nothing after stopRendering, and draws again once resumed
		renderer.stopRendering();
		CHost.idle(200);
		int iDrawnFrames = drawnFrames(renderer);
		CHost.idle(300);
		assertEquals(iDrawnFrames, drawnFrames(renderer));
		engine.onResume();
		assertTrue(CHost.idleUntil(() -> drawnFrames(renderer) > iDrawnFrames, 2000));

		controller.pause().stop();
		int iStoppedFrames = surface.getFrameCount();
		CHost.idle(200);

		assertEquals(1, gameThreads.size());
		assertFalse(gameThreads.iterator().next().isAlive());
		assertEquals(iStoppedFrames, surface.getFrameCount());
		controller.destroy();
	}

	/** The frames the renderer has drawn the game into (its frame counter). */
	private static int drawnFrames(CRenderer15 renderer)
	{
		try
		{
			Field frameCountField = CRenderer15.class.getDeclaredField("m_iFrameCount");
			frameCountField.setAccessible(true);
			return frameCountField.getInt(renderer);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Set<Thread> gameThreads()
	{
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("GameThread"))
				threads.add(t);
		return threads;
	}
}
