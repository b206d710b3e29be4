package Obdarix.AlienRescue.Ep1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.Activities.CGameActivity;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game screen (CGameActivity) under test: started as the menus start it, driven by touches and
 * keys, with its game thread at hand for reading the game's state.
 */
final class CGameScreen
{
	private static final long LOAD_MS = 20000;

	ActivityController<CGameActivity> m_Game;
	CGameThread m_Thread;

	/** Opens the game screen for a campaign level, or free mode, as the menus do; returns once it plays. */
	CGameScreen(boolean bCampaign, int nDifficulty, int nLevel) throws Exception
	{
		CGameDef.m_GameData.getPreferences(RuntimeEnvironment.getApplication());
		CGameDef.m_GameData.m_bCampaign = bCampaign;
		CGameDef.m_GameData.m_nDifficulty = nDifficulty;
		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = nLevel;
		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CGameActivity.class);
		intent.putExtra("GAME_CONTINUE", false);
		open(intent);
	}

	/** Opens the game screen that another screen started; returns once it plays. */
	CGameScreen(Intent intent) throws Exception
	{
		open(intent);
	}

	/** Opens the game screen from an Intent another screen started; returns once it plays. */
	void open(Intent intent) throws Exception
	{
		m_Game = Robolectric.buildActivity(CGameActivity.class, intent).setup();
		m_Thread = (CGameThread) field(m_Game.get(), "m_GameThread");
		assertTrue("the level loads", CHost.idleUntil(() -> !m_Thread.isLoadingResources(), LOAD_MS));
	}

	/** Leaves the game screen as Home does: its engine is destroyed and the game thread stops. */
	void leave()
	{
		if (!m_Game.get().isFinishing())
			m_Game.pause().stop();
	}

	/** Idles until the game screen opens another screen; returns that screen's Intent. */
	Intent nextScreen(long lMaxMs)
	{
		CHost.idleUntil(() -> shadowOf(m_Game.get()).peekNextStartedActivity() != null, lMaxMs);
		Intent next = shadowOf(m_Game.get()).getNextStartedActivity();
		assertNotNull("the game opened no screen", next);
		return next;
	}

	/** A touch on the game screen at a point of the game's 320 x 480 screen (y up). */
	void touch(int iAction, float fX, float fY)
	{
		float fScreenX = fX * CDefines.m_flScreenWidth / 320.0f;
		float fScreenY = CDefines.m_flScreenHeight - fY * CDefines.m_flScreenHeight / 480.0f - ObdarixEngine.m_nTouchOffsetY;
		long lNow = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(lNow, lNow, iAction, fScreenX, fScreenY, 0);
		m_Game.get().onTouchEvent(event);
		event.recycle();
	}

	/** A hardware key (the game reads keys only with CGameData.m_bHardwareKeyboard set). */
	void key(int iAction, int iKeyCode)
	{
		KeyEvent event = new KeyEvent(iAction, iKeyCode);
		if (iAction == KeyEvent.ACTION_DOWN)
			m_Game.get().onKeyDown(iKeyCode, event);
		else
			m_Game.get().onKeyUp(iKeyCode, event);
	}

	/** The level's first entity of that type. */
	static CEntity entity(String sType)
	{
		for (int i = 0; i < CEntityManager.getNumEntities(); i++)
		{
			CEntity ent = CEntityManager.getByIndex((short) i);
			if (ent.getEntityData().getEntityType().equals(sType))
				return ent;
		}
		throw new AssertionError("no " + sType + " in the level");
	}

	/** An active spawned entity (powerup, talk box, explosion) of that class, or null. */
	static CEntity spawned(Class<? extends CEntity> cls)
	{
		for (CEntity ent : CEntityManager.getReusableEntities())
			if (cls.isInstance(ent) && ent.getActive() == 1)
				return ent;
		return null;
	}

	static Object field(Object obj, String sName) throws Exception
	{
		for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass())
		{
			try
			{
				Field field = cls.getDeclaredField(sName);
				field.setAccessible(true);
				return field.get(obj);
			}
			catch (NoSuchFieldException e)
			{
				// declared further up
			}
		}
		throw new NoSuchFieldException(sName);
	}
}
