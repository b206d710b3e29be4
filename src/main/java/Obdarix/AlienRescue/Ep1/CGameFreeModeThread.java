package Obdarix.AlienRescue.Ep1;

import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.GameEntities.CTriggerEntity;
import Obdarix.AlienRescue.Ep1.Ranking.CLevelScore;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CInfiniteLevelRender;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Util.CCamera2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Free mode runs as one endless level: waves of enemies are generated at runtime, and progress is
 * saved to the "freemode_savedstate" file.
 */
public class CGameFreeModeThread extends CGameThread {		
	
	
	/** An instance of the waves generator */
	private CGameFreemodeGenerator m_FreeModeWavesGenerator = new CGameFreemodeGenerator();
	
	/** Interval for the popup with the wave number */
	private static final short WAVE_POPUP_MSG_INTERVAL = 5;
	
	/** Used to know when we need to rebuild the game text */
	private int m_iBkupWave = -1;
	

	public CGameFreeModeThread(Activity parentActivity,
			ObdarixEngine obdarixFramework) {
		super(parentActivity, obdarixFramework);
	}
	
	@Override
	protected void generateLevelFilename() {
		m_sCurrentLevelFilename = "level_freemode";
	}
	
	
	@Override
	protected void updateOtherOnFrame() {
		super.updateOtherOnFrame();
		
		// Get the entity counters from the Entity Manager
		int iNumEnt = CEntityManager.getNumEntities();
		// createNextWave ignores calls while a generator thread is still running, so a frame that
		// repeats this condition cannot start a second wave.
		int iLastIdx = CEntityManager.getLastIndex();
		
		// Generate the next wave just when we are killing the last entity of current wave
		if (iLastIdx == iNumEnt - 2) {
			
			// Create the popup message indicating which is the next wave
			if ((m_LevelScore.m_nWave+1)% WAVE_POPUP_MSG_INTERVAL == 0) {
				// The popup names the wave about to be generated, and only multiples of 5 get one,
				// e.g. waves 5, 10 and 15.
				addWavePopup(m_LevelScore.m_nWave+1);
			}
			
			m_FreeModeWavesGenerator.createNextWave();
			
			// The generator raises its wave number on this thread before its worker starts, so the
			// new number can be read here at once.
			m_LevelScore.m_nWave = (short)m_FreeModeWavesGenerator.getCurrentWave();
		}
		
	}
	
	private void addWavePopup(int nWave) {
		// Each popup gets an ID from its wave number, e.g. wave 10 uses ID 3010.
		int entID = nWave + CGameDef.MIN_TRIGGER_ENTITY_ID;
		CVector2D vecPos = new CVector2D(0, CDefines.GAME_SCREEN.getHeight()-2);
		CEntityData entTypeData = CEntityManager.getEntityDataByTypeName("entity_trigger");
		String sPopupMsg = "Wave " +nWave + " incoming!";
		String sExtraData = sPopupMsg + ";sprite_talk_alien;30,240;1,1,1;sfx_achievement";
		// The listener is attached only when creation succeeds; otherwise no popup is shown and
		// nothing else changes.
		if (CEntityManager.createEntity(entID, "entity_trigger", vecPos, CDefines.LAYER_LOW, "", null, CDefines.ENTITIES_STATIC, entTypeData, sExtraData)) {
			
			((CTriggerEntity)CEntityManager.get(entID)).addListener(this);
		}
	}
	
	@Override
	protected void updateCurrentText() {
		int currWave = m_FreeModeWavesGenerator.getCurrentWave();
		// The text is rebuilt only when the score or the wave changes, not on every frame.
		if (m_LevelScore.m_nScore != m_iBkupScore || currWave != m_iBkupWave) {
			m_sCurrentText = "Score: " + m_LevelScore.m_nScore + "\t\t Wave: " + currWave;
			m_iBkupScore = m_LevelScore.m_nScore;
			m_iBkupWave = currWave;
		}
	}	
	
	@Override
	public void onLoadingFinished(final Boolean completed) {
		// On a failed load or a pending exit nothing is set up and the level never starts.
		if(completed && !m_bExit) {
			
			// Set the Freemode Generator with the references of the entities in current level
			m_FreeModeWavesGenerator.setReferenceEntities(CEntityManager.getAllEntities(), CEntityManager.getEntityDataValues());
			
			// Remove all current entities and data
			CEntityManager.removeAllEntities();
			
			// Set the managers to the generator
			m_FreeModeWavesGenerator.setManagers(m_SpriteManager, m_AnimationManager);
			
			// Only create the first wave when not continuing a saved game
			if (!m_bContinueGame) {
				// A continued game gets its wave from the saved file in loadGameState instead.
				m_FreeModeWavesGenerator.createNextWave();
			}
			
			super.onLoadingFinished(completed);
			
			// Set the camera bounds
			m_Camera.setBounds(new CVector2D(0, 0), new CVector2D(0, Float.MAX_VALUE));
			
			// A save that cannot be read starts the game anew with its first wave.
			if (m_bContinueGame && !loadGameState("freemode_savedstate")) {
				m_FreeModeWavesGenerator.createNextWave();
			}
			
			// The start is delayed until here because setLevelStarted keeps it false during the
			// base setup.
			m_bLevelStarted = true;
		}	
	}	

	@Override
	protected void setLevelStarted() {
		// Set to false to continue showing the starting level box
		m_bLevelStarted = false;
	}
	
	@Override
	protected void setLevelRenderer() {
		m_Engine.getRenderer().setLevelRenderer(new CInfiniteLevelRender(), m_LevelData);
	}	
	
	@Override
	protected void saveGameState() {
		// Save game state
		boolean bSaveGame = false;
		
		// A save is written only while a living player exists. When none is written, the stored
		// flag keeps its earlier value.
		if (m_Player != null) {
			if (m_Player.isPlayerDead()) {
				bSaveGame = false;
			} else {
				bSaveGame = true;
			}
		}
		
		if (bSaveGame) {
			
			CGameDef.m_GameData.m_bFreeModeSave = saveGameState("freemode_savedstate");
			
			CLog.log("CGameFreeModeThread::saveGameState - info: game state SAVED");
		} 
		// Save in shared preferences the game has been saved or not
		SharedPreferences prefs = m_ParentActivity.getSharedPreferences ("AlienRescue_Storage", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The flag is stored on every call, whether or not a file was written.
		editor.putBoolean("FreeModeSave", CGameDef.m_GameData.m_bFreeModeSave);
		editor.commit();
	}
	

	@Override
	protected boolean saveGameState(String fileName) {

		try 	{
			// Stream order: player, camera, level score, wave int, then entities. loadGameState
			// reads in this same order, so any change must be made on both sides.
			FileOutputStream fout = m_ParentActivity.openFileOutput(fileName,  Activity.MODE_PRIVATE);
			ObjectOutputStream serializer = new ObjectOutputStream(fout);

			CPlayer player = (CPlayer)CEntityManager.getPlayerEntity(); 
			
			// Serialize data
			serializer.writeObject(player); // player
			serializer.writeObject(m_Camera); // camera
			serializer.writeObject(m_LevelScore); // level score
			
			// Save wave number in free mode
			serializer.writeInt(m_FreeModeWavesGenerator.getCurrentWave());
			
			// SAVE ENTITIES not in pool and still valid in the list of entities
			saveEntities(serializer);

			
			// Close the stream, writing out its buffered tail
			serializer.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		}
		return false;
	}

	
	@Override
	protected boolean loadGameState(String fileName) {
		boolean bLoaded = false;
		try 	{
			FileInputStream fin = m_ParentActivity.openFileInput(fileName);
			ObjectInputStream serializer = new ObjectInputStream(fin);
			
			// The fields are read back in the order saveGameState wrote them.
			CPlayer player = (CPlayer)serializer.readObject();
			CPlayer initPlayer = (CPlayer)CEntityManager.getPlayerEntity();
			// If no player entity exists yet, one is created so that m_Player can take the saved
			// fields.
			if (initPlayer == null) {
				initPlayer();
			}
			
			m_Player.restore(player);
			

			m_Camera = (CCamera2D)serializer.readObject();
	
			// The engine must draw with the restored camera, not the one made during loading.
			m_Engine.setCamera(m_Camera);
			
			// Get level score object
			m_LevelScore = (CLevelScore)serializer.readObject();
			// The player is pointed at the restored score object, so new points add to the saved
			// total.
			m_Player.setLevelScore(m_LevelScore);
			
			// Get current wave and set it in the generator but not generating
			int iCurrentWave = serializer.readInt();
			// This sets the wave number and point budget without generating anything. The next
			// createNextWave continues from iCurrentWave + 1.
			m_FreeModeWavesGenerator.setCurrentWave(iCurrentWave, CDefines.GAME_SCREEN_ENEMIES.getHeight());
			
			
			// Load Entities
			int numEntities  = serializer.readInt();

			for (int i=0; i<numEntities; i++) {
				CEntity ent = (CEntity)serializer.readObject();
				CEntityData entTypeData = CEntityManager.getEntityDataByTypeID(ent.getType());
				
				// Create entity from saved entity data
				CEntityManager.createEntityFromRestoredEntity(entTypeData, ent);
			}
			
			// Assign the sprites created after loading the resources into the entities
			CEntityManager.setupSpecificAfterResourcesLoaded(m_SpriteManager, m_AnimationManager);
		

			// Close the stream
			fin.close();
			bLoaded = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Restart timer to start the game when loaded
		m_Timer.resetTimer();
		m_TimerRenderFrame.resetTimer();
		return bLoaded;
	}

	@Override
	protected void initRankingCounters() {
		// Nothing to change
	}
	
	@Override
	protected void onGameOver() {
		
		CRanking.updateRanking(m_LevelScore);
		// The ranking is updated and saved before the base class shows the ranking dialog.
		CRanking.saveLocal(m_ParentActivity);
		
		// Call super to show ranking dialog
		super.onGameOver();
	}

}
