package Obdarix.AlienRescue.Ep1;

import Obdarix.AlienRescue.Ep1.Activities.CGameActivity;
import Obdarix.AlienRescue.Ep1.GameEntities.CGameEntityFactory;
import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.GameEntities.CPowerup;
import Obdarix.AlienRescue.Ep1.GameEntities.CTalkieEntity;
import Obdarix.AlienRescue.Ep1.GameEntities.CTriggerEntity;
import Obdarix.AlienRescue.Ep1.GameEntities.ITriggerListener;
import Obdarix.AlienRescue.Ep1.Ranking.CLevelScore;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.AI.CAIManager;
import Obdarix.ObdarixEngine.Controls.CUIKeyboard;
import Obdarix.ObdarixEngine.Controls.CUIManager;
import Obdarix.ObdarixEngine.Controls.CUITouchscreen;
import Obdarix.ObdarixEngine.Controls.CUITouchscreenData;
import Obdarix.ObdarixEngine.Controls.CUIZeemote;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Entity.CRenderableEntity;
import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Level.IResourceLoaderListener;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CLevelRender;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSprite;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Render.CTextRenderer;
import Obdarix.ObdarixEngine.Render.CTouchscreenButtonsRenderer;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CCamera2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Util.CTimer;
import Obdarix.ObdarixEngine.Util.IGameClient;
import Obdarix.ObdarixEngine.Util.ITimerAlarmClient;

import android.app.Activity;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * 
 * Main games thread (game loop)
 * Handles time-dependent update and onFrame update for the game
 * 
 */
public class CGameThread implements Runnable, IGameClient, IResourceLoaderListener, ITriggerListener
 {
	//-----------------------
	//CONSTANTS
	//-----------------------
	
	/**
	 * Reference to a Parent Activity class, if usefull
	 */
	protected final Activity m_ParentActivity;
	
	/**
	 * Engine instance
	 */
	protected final ObdarixEngine m_Engine;
	
	//-----------------------
	//VARIABLES
	//-----------------------
	
	/**
	 * Is resource loading complete ?
	 */
	protected boolean m_bLevelStarted = false;
	
	/**
	 * Start called resource loading ?
	 */
	private boolean m_bLoadingResources = false;
	
	/**
	 * Paused state
	 */
	private boolean m_bPaused;
	
	/**
	 * Indicates quiting of application, used in
	 * run method loop
	 */
	protected volatile boolean m_bExit;
	
	/**
	 * Time manager updates main game entities
	 */
	protected CTimer m_Timer = new CTimer();
	
	/**
	 * Time manager updates all entities for onFrame
	 */
	protected CTimer m_TimerRenderFrame = new CTimer();
	
	/**
	 * Animation manager
	 */
	protected CAnimationManager m_AnimationManager = null;
	
	/**
	 * Sprite manager
	 */
	protected CSpriteManager m_SpriteManager = null;
	
	/**
	 * Level data
	 */
	protected CLevelData m_LevelData = null;
	
	/**
	 * Main player entity
	 */
	protected CPlayer m_Player;
	
	/**
	 * Flag indicates game thread is closed
	 */
	private boolean m_bThreadFinished = false;
	
	/**
	 * Used to lock thread variable
	 */
	private Boolean m_bCloseThread = new Boolean(false);
	
	/**
	 * Camera 2D instance
	 */
	protected CCamera2D m_Camera = null;
	
	/**
	 * Entity factory
	 */
	private final CGameEntityFactory m_EntityFactory;
	
	/**
	 * Vector to buffers
	 */
	private Vector<CRenderJobBuffer> m_RenderJobBuffers = null;
	
	/**
	 * Current render buffer
	 */
	private CRenderJobBuffer m_CurrentRenderBuffer = null;
	
	/**
	 * Analog stick position read on the previous frame
	 */
	private CVector2D m_vecLastAnalogPos = new CVector2D();
	/**
	 * Reused every frame to avoid allocating during play.
	 */
	private CVector2D m_vecTouchDir = new CVector2D();
	
	/**
	 * Time between updates
	 */
	private long m_lDeltaTimer = 0;
	
	/**
	 * Time between updates in seconds
	 */
	private float m_flTimeInSeconds = 0;
	
	/**
	 * Time between renders
	 */
	private long m_lDeltaTimerRenderFrame = 0;
	
	/**
	 * Time between frames
	 */
	private int m_iTimeBetweenFrames = 0;
		
	/**
	 * Current name of the level
	 */
	protected String m_sCurrentLevelFilename;
	
	/**
	 * Current text in HUD
	 */
	protected String m_sCurrentText = "";
		
	/**
	 * Continue game after activity pause
	 */
	protected boolean m_bContinueGame = false;

	//--- score and other ranking items
	/**
	 * Ranking and score manager
	 */
	CLevelScore m_LevelScore = null;
	
	//--- text rendering
	/**
	 * Text position
	 */
	private static final float TEXT_DEFAULT_POS_X = 13.0f;
	private static final float TEXT_DEFAULT_POS_Y = 27.0f;	
	private CVector2D m_vecTextPosNoHD = new CVector2D(TEXT_DEFAULT_POS_X, 440.0f);
	/**
	 * Its Y is recomputed in initHDOnlyUI.
	 */
	private CVector2D m_vecTextPosHD = new CVector2D(TEXT_DEFAULT_POS_X, 507.0f);	
	/**
	 * Text size
	 */
	private CVector2D m_vecScaleText = new CVector2D(0.65f, 0.65f);
	private CVector2D m_vecScaleTextHD = new CVector2D(0.42f, 0.42f);
	/**
	 * Text color
	 */
	private float m_fTextColor[] = new float[]{0.2f, 1.0f, 0.0f};
	
	//--- special part for HD resolutions
	/**
	 * ID for BLACK interface sprite, when phone is actually HD
	 */
	private int m_iHDOnlySpriteID = -1;
	/**
	 * Position and scale of HUD background
	 */
	private CVector2D m_vecHDOnlyUI;
	private CVector2D m_vecScaleHDOnlyUI;
	
	//--- save game status
	/**
	 * Player score
	 */
	protected int m_iBkupScore = -1;
	/**
	 * The -1 backups differ from any real starting value, which forces the first HUD and weapon
	 * updates.
	 */
	private byte m_iBkupAliens = -1;
	private byte m_nBkupPrimaryWeapon = -1;
	private boolean m_bShowWeaponMsg = false;
	private boolean m_bStartedLevelEndTimer = false;
	
	private boolean m_bSaveGameState = false;
	
	//--- controls
	private boolean m_bBut1Tap = false;
	private boolean m_bBut2Tap = false;

	/**
	 * Alarm that opens the level done or game over activity
	 */
	private class EndLevelAlarmClient implements ITimerAlarmClient
	    {
		 private long mMilisec = 0;
		 private boolean m_bLevelDone = false;
		 
		 public EndLevelAlarmClient(boolean bLevelDone)
			 {
				m_bLevelDone = bLevelDone;
			 }
		    	
		 @Override
	    public long getAlarmTimeMs() 
	    	{
	    		return mMilisec;
	    	}
	    
		 @Override
	    public void notifyAlarm() 
	    	{
		    	// Requires the parent activity to be a CGameActivity.
		    	if(m_bLevelDone)
		    		((CGameActivity) m_ParentActivity).startLevelDoneActivity();
		    	else
		    		((CGameActivity) m_ParentActivity).startGameOverActivity();
	    	}
	    
		 @Override
	    public void setAlarmTimeMs(long lTimeMillisec) 
	    	{
	    		mMilisec = lTimeMillisec;
	    	}    	
	    }
	    
	/**
	 * Alarm that hides the new weapon message
	 */
	private class HideWeaponMsgAlarmClient implements ITimerAlarmClient
    {
	 private long mMilisec = 0;
	    	
	 @Override
    public long getAlarmTimeMs() 
    	{
    		return mMilisec;
    	}
    
	 @Override
    public void notifyAlarm() 
    	{
	    	 // Clearing the flag lets updateCurrentText replace the weapon message again.
	    	 m_bShowWeaponMsg = false;
    	}
    
	 @Override
    public void setAlarmTimeMs(long lTimeMillisec) 
    	{
    		mMilisec = lTimeMillisec;
    	}    	
    }
	
	/**
	 * Constructor
	 * @param parentActivity - activity that owns the game
	 * @param obdarixFramework - engine instance
	 */
	public CGameThread(Activity parentActivity, ObdarixEngine obdarixFramework)
	{
		m_ParentActivity = parentActivity;
		m_Engine = obdarixFramework; 
		m_bPaused = false;
		m_bExit = false;
		m_bLoadingResources = true;
		m_bLevelStarted = false;
		
		m_Engine.addGameClientListener(this);
		
		//create camera		
		m_Camera = new CCamera2D(CDefines.HORIZONTAL_SCROLL_SPEED, CDefines.VERTICAL_SCROLL_SPEED);
		m_Engine.setCamera(m_Camera);
		
		m_EntityFactory = new CGameEntityFactory();
		CEntityManager.setEntityFactory(m_EntityFactory);
		CEntityManager.setScreen(CDefines.GAME_SCREEN_ENEMIES);
		CAIManager.setScreen(CDefines.GAME_SCREEN_ENEMIES);
		
		// The filename must exist before onGLSurfaceCreated starts loading.
		generateLevelFilename();
	}
	
	protected void generateLevelFilename()
	{
		//generate correct filename for current level based on difficulty
		//for example: 1x01 or 1x10

		if(CGameDef.m_GameData.m_nCurrLevelOnDifficulty<10)
		{
			m_sCurrentLevelFilename = "level_1x0"+CGameDef.m_GameData.m_nCurrLevelOnDifficulty;
		}	
		else	
			m_sCurrentLevelFilename = "level_1x"+CGameDef.m_GameData.m_nCurrLevelOnDifficulty;
	}
	
	protected void initPlayer()
	{
		CEntityData playerEntData = CEntityManager.readEntityXML("player_entity",  m_ParentActivity.getPackageName());
		
		//create player entity
    	m_Player = new CPlayer(
    			m_ParentActivity, 
    			playerEntData, 
    			CGameDef.PLAYER_START_POSITION, 
    			CGameDef.PLAYER_ENTITY_ID, 
    			0, 
    			CDefines.ENTITIES_DYNAMIC, 
    			CDefines.LAYER_HIGH,
    			null);
    	//set that object is bounded
    	m_Player.setBounding(true, CDefines.GAME_SCREEN);
    	// Needs the sprite manager, so setSpriteManager must have been called before.
    	m_Player.setPlayerSpriteID(m_SpriteManager);
    	//set player entity in manager - in fact, even if static, it's account as entity
    	CEntityManager.setPlayerEntity(m_Player);
	}
	
	/**
	 * Run method
	 */
	@Override
	public void run() 
		{
		mainLoop();
		}
	
	/**
	 * Main game loop
	 */
	private void mainLoop()
		{
		m_Timer.resetTimer();
		m_TimerRenderFrame.resetTimer();
		m_bThreadFinished = false;
		
		m_lDeltaTimer = 0;
		
		//main loop
		while(m_bExit == false)
			{											
			if((m_bPaused == false) && (m_RenderJobBuffers != null) && m_bLevelStarted)
				{				
				//find a buffer already consumed by the rendering thread
				m_CurrentRenderBuffer = null;
				
				//find renderbuffer
				int iBuffSize = m_RenderJobBuffers.size();
				// Takes the first consumed buffer. If none is consumed, the logic update below
				// still runs but updateRenderBuffer draws nothing this pass.
				for(int i = 0; i<iBuffSize; i++)
					{
					//looking for that buffer
					if((m_RenderJobBuffers.elementAt(i)).getBufferConsumed() == true)
						{
						//here is my buffer
						m_CurrentRenderBuffer = m_RenderJobBuffers.elementAt(i);
						break;
						}
					}
								
				if(m_bPaused)
					m_lDeltaTimer = 0;
				else
					m_lDeltaTimer = m_Timer.getElapsedTime();
	
				//set delta timer
				m_Engine.setDeltaTimeForLogicFrame(m_lDeltaTimer);
				
				// Milliseconds to seconds. For example, 16 ms becomes 0.016.
				m_flTimeInSeconds = m_lDeltaTimer/1000.0f;
				
				//update camera
				m_Camera.update(m_lDeltaTimer);
							
				//--- special part for PLAYER
				m_Player.updateTime(m_flTimeInSeconds);
				m_Player.update();
				
				//--- general scene update
				//--- update AI
				CAIManager.updateTime(m_flTimeInSeconds);
				CAIManager.updatePlayerPosition(m_Player.getPosition());
				// AI and entity manager both get the same pixels moved, read after the camera
				// update of this pass.
				CAIManager.updateScrollDistances(m_Camera.getPixelsMoved());
				CAIManager.update();

				//--- entity manager update
				CEntityManager.updateScrollDistances(m_Camera.getPixelsMoved());
				CEntityManager.update();
				
				//render frame is prepared in this thread
				updateRenderBuffer();
				
				// The controls are read and their taps cleared while no event comes in (the
				// receive methods hold the same lock), so a tap in between is not lost.
				synchronized (CUIManager.class)
					{
					updateControls();
								
					//UI update
					CUIManager.update();
					}
				}
			}//while
		
		//--- tell class to stop and really stop
		synchronized (m_bCloseThread) 
			{
			//--- set that thread finished
			m_bThreadFinished = true;
			
			//--- send this signal all threads that have been waiting
			m_bCloseThread.notify();
			}
		}
	
	/**
	 * Updates current render buffer for state of entities (cames from timer)
	 */
	private void updateRenderBuffer()
		{
		if(m_CurrentRenderBuffer != null)
			{
			//--- Lock render buffer
			synchronized (m_CurrentRenderBuffer) 
				{
				//safe method is to pass zero buffer 
				if(m_CurrentRenderBuffer.getBufferConsumed())
					{
					if(m_bPaused)
						m_lDeltaTimerRenderFrame = 0;
					else
						m_lDeltaTimerRenderFrame = m_TimerRenderFrame.getElapsedTime();
					
					// Runs before the buffer is emptied. It resets the text renderer, builds the
					// HUD text and fires due alarms, including the level-end alarm.
					updateOtherOnFrame();
									
					//set delta timer
					m_Engine.setDeltaTimeForRenderFrame(m_lDeltaTimerRenderFrame);
						
					m_CurrentRenderBuffer.emptyBuffer();
					m_CurrentRenderBuffer.setDeltaTime(m_lDeltaTimerRenderFrame);
					
					//render player entity
					m_Player.update(m_lDeltaTimerRenderFrame, 
							m_AnimationManager,
							m_CurrentRenderBuffer);
										
					//DEBUG Stuff
					m_iTimeBetweenFrames += m_lDeltaTimerRenderFrame;
							
					//update all other entities			
					renderEntities();			
					
					renderReusableEntities();
					
					//--- text and ranking renderer that is also related to active level
					renderTextAndUI();
					
					//--- when all is done set that buffer is full and can be consumed
					m_CurrentRenderBuffer.setBufferConsumed(false);
					m_CurrentRenderBuffer.setBufferFull(true);
					}
				}
			}
		}
	
	/**
	 * Update all entities that needs rendering (do rendering)
	 */
	private void renderEntities()
		{
		int iStartIndex = CEntityManager.getFirstIndex();
		int iMaxIndex = CEntityManager.getLastIndex();
		
		CRenderableEntity renderableEnt;
		CEntity ent;

		// The last index is inclusive.
		for(int i = iStartIndex; i <= iMaxIndex; i++)
			{
			// Indexes are cast to short, so they must fit in a short.
			ent = CEntityManager.getByIndex((short)i);
			
			if(ent.getActive() == 1)
				{
				if(ent instanceof CRenderableEntity)
					{
					renderableEnt = (CRenderableEntity) ent;
					
					//render
					renderableEnt.update(m_lDeltaTimerRenderFrame, 
									m_AnimationManager,
									m_CurrentRenderBuffer);
					}
				}
			}//for
		}
	
	/**
	 * Update all REUSABLE entities that needs rendering (do rendering)
	 */
	private void renderReusableEntities()
		{		
		CRenderableEntity renderableEnt;
		
		final Vector<CEntity> reusableEntities = CEntityManager.getReusableEntities();
		
		final int vecSize = reusableEntities.size(); 

		for(int i = 0; i < vecSize; i++)
			{
			CEntity ent = reusableEntities.elementAt(i);
			
			if(ent.getActive() == 1)
				{
				if(ent instanceof CRenderableEntity)
					{
					renderableEnt = (CRenderableEntity) ent;
					
					//render
					renderableEnt.update(m_lDeltaTimerRenderFrame, 
									m_AnimationManager,
									m_CurrentRenderBuffer);
					}
				}
			}//for			
		}
	
	/**
	 * Render HUD text and, on HD screens, the HUD background
	 */
	private void renderTextAndUI()
		{
		//--- draw background and set color
		CTextRenderer.setTextColor(m_fTextColor);
				
		if(ObdarixEngine.m_bIsHDScreen == false)
			CTextRenderer.drawText(m_sCurrentText, m_vecTextPosNoHD, m_vecScaleText, m_CurrentRenderBuffer);
		else
			{
			//--- TODO: find from where right scale for sprite can be taken
			m_CurrentRenderBuffer.changeElement(m_iHDOnlySpriteID, 
					m_vecHDOnlyUI, 
					m_vecScaleHDOnlyUI, 
					CDefines.LAYER_HIGHEST);
			
			CTextRenderer.drawText(m_sCurrentText, m_vecTextPosNoHD, m_vecScaleText, m_CurrentRenderBuffer);
			}
		}
	
	/**
	 * For text and other items that needs rendering thread
	 */
	protected void updateOtherOnFrame()
		{
		//--- for text renderer
		CTextRenderer.reset();
		
		updateCurrentText();
		
		//--- for weapon change routine
		if(m_Player.getPrimaryWeaponID() != m_nBkupPrimaryWeapon)
		    {
		    m_nBkupPrimaryWeapon = m_Player.getPrimaryWeaponID();
		    //--- show that we have new weapon
		    m_bShowWeaponMsg = true;
		    m_sCurrentText = "Weapon " + m_Player.getPrimaryWeaponName();
		    ITimerAlarmClient alarm = new HideWeaponMsgAlarmClient();	
		    // Hidden by HideWeaponMsgAlarmClient after 2000 ms of render-frame time.
		    alarm.setAlarmTimeMs(CGameDef.TIME_SHOW_NEW_WEAPON_MSG); //display msg for 2 seconds
			m_TimerRenderFrame.addAlarmClient(alarm);
		    }
		
		//--- for text renderer and for other - uses time from Timer
		m_TimerRenderFrame.updateAlarm();
		
		updateGameOverOrLevelDone();
		}
	
	/**
	 * Update current text in HUD
	 */
	protected void updateCurrentText()
		{
		// While the weapon message shows, the HUD text is not overwritten. The -1 backups force a
		// refresh on the first frame.
		if(!m_bShowWeaponMsg
				&& 
				((m_LevelScore.m_nScore != m_iBkupScore
				|| m_LevelScore.m_nNumAliens != m_iBkupAliens)))
  	 		{
  	 		//refresh current text in HUD
  	 		StringBuilder strBuild = new StringBuilder(64);
  	 		strBuild.append("Score: ");
  	 		strBuild.append(m_LevelScore.m_nScore);
  	 		strBuild.append("\t\t Rescued: ");
  	 		strBuild.append(m_LevelScore.m_nNumAliens);
  	 		strBuild.append("/");
  	 		// Total aliens is looked up by the current level index.
  	 		strBuild.append(CRanking.m_nNumAliens[m_LevelScore.m_nCurrLevel]);
  	 		m_sCurrentText = strBuild.toString();
  	 		m_iBkupAliens = m_LevelScore.m_nNumAliens;
  	 		m_iBkupScore = m_LevelScore.m_nScore;
  	 		}
		}

	private void updateControls()
		{
		boolean b1Tap = false;
		boolean b2Tap = false;

		//check for zeemote
		if(CUIManager.isZeemote() && CUIManager.isZeemoteUsed())
			{
			CUIZeemote zeemote = CUIManager.getZeemote();
			
			float flX = zeemote.getUnitaryX();
			float flY = zeemote.getUnitaryY();

			if((flX != 0.0f) || (flY != 0.0f))
				{
				// Y is negated for this controller.
				m_Player.movePlayer(flX, -flY, m_lDeltaTimer);
				}
			
			if(zeemote.isPressed(0))
				{
				b1Tap = true;
				m_Player.onButtonPressed(CDefines.UI_BUTTON_1);
				}
			
			if(zeemote.isPressed(1))
				{
				b2Tap = true;
				m_Player.onButtonPressed(CDefines.UI_BUTTON_2);
				}
			
			final CTouchscreenButtonsRenderer buttonsRenderer = m_Engine.getRenderer().getTouchscreenButtonsRenderer();
			
			buttonsRenderer.togglePressState(b1Tap, CDefines.UI_BUTTON_1);
			buttonsRenderer.togglePressState(b2Tap, CDefines.UI_BUTTON_2);
			buttonsRenderer.toggleEnabledState(m_Player.isButtonEnabled(CDefines.UI_BUTTON_1), CDefines.UI_BUTTON_1);
			buttonsRenderer.toggleEnabledState(m_Player.isButtonEnabled(CDefines.UI_BUTTON_2), CDefines.UI_BUTTON_2);
			
			//--- here we check if special weapon changed and if button must be updated
			if(m_Player.getSpecialBtnChanged())
				{
				m_Player.setSpecialBtnChanged(false);
				String sSpecialSpriteName = CPowerup.getButtonSpriteNameByPowerupID(m_Player.getCurrentSpecialPowerup());
				buttonsRenderer.updateSpriteNameForButton(CDefines.UI_BUTTON_2, 
						sSpecialSpriteName, 
						sSpecialSpriteName);
				}
			}
		else
			{
			//--- play game with normal settings
			boolean b1 = CUIManager.isButtonPressed(CDefines.UI_BUTTON_1);
			boolean b2 = CUIManager.isButtonPressed(CDefines.UI_BUTTON_2);
			b1Tap = CUIManager.isButtonTapped(CDefines.UI_BUTTON_1);
			b2Tap = CUIManager.isButtonTapped(CDefines.UI_BUTTON_2);
			
			//--- clear remembered taps once buttons are released
			if(m_bBut1Tap
					&&
					(
					(b1Tap == false) && (b1 == false)))
				{
				m_bBut1Tap = false;
				}
			if(m_bBut2Tap
					&&
					(
					(b2Tap == false) && (b2 == false)))
				m_bBut2Tap = false;
			
			if(b1Tap)
				m_bBut1Tap = true;
			if(b2Tap)
				m_bBut2Tap = true;
			
			//get keyboard
			CUIKeyboard keyboard = CUIManager.getKeyboard();
						
			// With a keyboard present, the held state replaces the tap state, both for the button
			// highlight and for firing below.
			if(keyboard != null)
				{
				b1Tap = b1;
				b2Tap = b2;
				}
			
			//buttons
			final CTouchscreenButtonsRenderer buttonsRenderer = m_Engine.getRenderer().getTouchscreenButtonsRenderer();
			
			buttonsRenderer.togglePressState(b1Tap, CDefines.UI_BUTTON_1);
			buttonsRenderer.togglePressState(b2Tap, CDefines.UI_BUTTON_2);
			buttonsRenderer.toggleEnabledState(m_Player.isButtonEnabled(CDefines.UI_BUTTON_1), CDefines.UI_BUTTON_1);
			buttonsRenderer.toggleEnabledState(m_Player.isButtonEnabled(CDefines.UI_BUTTON_2), CDefines.UI_BUTTON_2);
			
			//--- here we check if special weapon changed and if button must be updated
			if(m_Player.getSpecialBtnChanged())
				{
				m_Player.setSpecialBtnChanged(false);
				String sSpecialSpriteName = CPowerup.getButtonSpriteNameByPowerupID(m_Player.getCurrentSpecialPowerup());
				buttonsRenderer.updateSpriteNameForButton(CDefines.UI_BUTTON_2, 
						sSpecialSpriteName, 
						sSpecialSpriteName);
				}
				
			//--- touchscreen
			CUITouchscreen touch = CUIManager.getTouchscreen();

			if(touch != null)
				{
				if(CGameDef.m_GameData.m_nControlMethod == CGameDef.CONTROL_METHOD_JOYPAD)
					{				
					//--- analog stick control
					CVector2D analogPos = CUIManager.getTouchscreen().getAnalogButton();
				
					if(CUIManager.getTouchscreen().isAnalogUsed())	
						{
						m_Player.movePlayer(m_vecLastAnalogPos.getX(), m_vecLastAnalogPos.getY(), m_lDeltaTimer);
						}

					if(!m_vecLastAnalogPos.equalTo(analogPos))
						{
						// The renderer is updated only when the analog position changed.
						buttonsRenderer.setAnalogPos(analogPos);
						}
					// Kept for comparison on the next frame.
					m_vecLastAnalogPos.setXY(analogPos);
					}
				else if(CGameDef.m_GameData.m_nControlMethod == CGameDef.CONTROL_METHOD_FOLLOW)
					{
					if(touch.isInteraction())
						{
						//--- here we should track all active touch items
						
						CUITouchscreenData data = CUIManager.getTouchscreen().getData();
				
						int index = 0;
						
						//--- if the first pointer is on an attack button, steer with the second one
						if((touch.getButton(CDefines.UI_BUTTON_1).m_nPointerIndex == 0)
								||
								(touch.getButton(CDefines.UI_BUTTON_2).m_nPointerIndex == 0)
								)
							{
							if(data.m_bActive[1])
								index = 1;
							else
								if(m_bBut1Tap || m_bBut2Tap)
									index = -1;
							}
						
						if(index != -1)
							{
							// A zero in either coordinate is treated as no position, and no
							// movement follows.
							if((data.m_flX[index] != 0)
									&&
									(data.m_flY[index] != 0))
								{
								m_vecTouchDir.setXY(data.m_flX[index], data.m_flY[index]);
								
								//--- substract from player position and normalize
								m_vecTouchDir.substract(m_Player.getThumbCenterPos());
								// Offsets under 10 units from the thumb center are ignored.
								// Normalizing makes speed independent of distance.
								if(m_vecTouchDir.getLength()>=CGameDef.TOUCHSCREEN_FOLLOW_THRESHOLD)
									{
									m_vecTouchDir.normalize();
									
									// This mode moves with twice the logic delta time.
									m_Player.movePlayer(m_vecTouchDir.getX(), m_vecTouchDir.getY(), m_lDeltaTimer*2);
									}								
								}
							}
						}
					}		
				}
			
			if(keyboard != null)
				{
				float fX = 0, fY = 0;
				
				// If both keys of an axis are held, the later check wins: right over left, and
				// up over down.
				if(keyboard.buttonPressed(CDefines.UI_BUTTON_LEFT))
					fX = -1.0f;
				if(keyboard.buttonPressed(CDefines.UI_BUTTON_RIGHT))
					fX = +1.0f;
				if(keyboard.buttonPressed(CDefines.UI_BUTTON_DOWN))
					fY = -1.0f;
				if(keyboard.buttonPressed(CDefines.UI_BUTTON_UP))
					fY = +1.0f;
				
				m_Player.movePlayer(fX, fY, m_lDeltaTimer);
				}
											
		    if(b1Tap) m_Player.onButtonPressed(CDefines.UI_BUTTON_1);
		    if(b2Tap) m_Player.onButtonPressed(CDefines.UI_BUTTON_2);
			}
		}
	
	@Override
	public void onGLSurfaceCreated() 
		{
		//--- create resource loader executer
		CAlienRescueResourceLoaderExecuter resLoaderExecuter = new CAlienRescueResourceLoaderExecuter();
		
		//--- create renderer instance
		CGameLoadingScreenRenderer loadingScreenRenderer = new CGameLoadingScreenRenderer();
		
		//--- load the level asynchronously
		m_Engine.loadLevel(m_sCurrentLevelFilename, "controls", loadingScreenRenderer , resLoaderExecuter, this);
		}
	

	@Override
	public void onStopGameThread() 
		{
		// m_bExit is set under the same monitor that mainLoop takes before notifying. wait()
		// releases that monitor, so the loop can finish and wake this thread.
		synchronized (m_bCloseThread)
			{
			m_bExit = true;
			
			CLog.log("SandboxGameThread::onStopGameThread - closing game thread");
			
	        //tell class to stop and really stop
			try
				{
				// Loops until the flag is set, so a wakeup before the game thread finishes does
				// not return early. If the thread is already done, there is no wait at all.
				while(m_bThreadFinished == false)
					{
					m_bCloseThread.wait();
					}
				}
			catch(Exception ex)
				{
				CLog.log(ex.toString());
				}
	        
			//--- try save state of game if is running
			CLog.log("SandboxGameThread::onStopGameThread - game thread closed");						
			// Saved only after the game loop has stopped, so entities are not changing while they
			// are serialized.
			saveGameState();
			}
		}
	
	protected void saveGameState()
		{
		if(m_bSaveGameState)
		    {
			m_bSaveGameState = saveGameState("storymode_savedstate");
			CLog.log("GameThread::saveGameState - info: game state SAVED");
		    }
		
		// The restore flag follows whether a save was just written whole, so the next load only
		// restores when a file was produced.
		CGameDef.m_GameData.m_bCampaignModeRestoreGame = m_bSaveGameState;
		}
	
	@Override
	public void setAnimationManager(CAnimationManager animationManager) 
		{
		m_AnimationManager = animationManager;
		}
	
	@Override
	public void setSpriteManager(CSpriteManager spriteManager) 
		{
		m_SpriteManager = spriteManager;
		}
				
	public void setPaused(boolean bPaused) 
		{
		//When we come back, reset timer
		if((bPaused == false) && m_bPaused == true)
			{
			m_Timer.resetTimer();
			m_TimerRenderFrame.resetTimer();
			//--- play music
			CSound.resumeSoundtrack();
			}
		
		m_bPaused = bPaused;
		
		if(bPaused == true)
			{
			//--- pause music
			CSound.pauseSoundtrack();
			}
		}
	
	public boolean isPaused()
		{
		return m_bPaused;
		}

	@Override
	public void setRenderJobBuffers(Vector<CRenderJobBuffer> renderJobBuffers) 
		{
		m_RenderJobBuffers = renderJobBuffers;
		}
	
	@Override
	public void onLoadingProgress(int progress) 
		{
		}	
	
	@Override
	public void onLoadingFinished(Boolean completed) 
		{
		// A load that finishes after exit was requested, or that failed, is ignored and the level
		// never starts.
		if(completed && m_bExit == false)
			{
			CLog.log("SandboxGameThread::onLoadingFinished res. loading complete");
			
			initPlayer();
	    	m_Player.setupSpecificAfterResourcesLoaded(m_SpriteManager, m_AnimationManager);
			
	    	//--- set powerup resources
	    	CPowerup.setPowerupSpriteIDs(m_SpriteManager, m_AnimationManager);
	    	
		    //--- here set camera bounds [2D navigation]    
		    m_Camera.setBounds(new CVector2D(0.0f, 0.0f),
		    		new CVector2D(0.0f, (m_LevelData.getNumBGTiles()-1)*CDefines.GAME_SCREEN.getHeight()));
		    					
			boolean bRestored = false;
			
			if(CGameDef.m_GameData.m_bCampaign 
			   && CGameDef.m_GameData.m_bCampaignModeRestoreGame
			   )
			    {
				// Level entities are cleared first so the restored entities replace them instead
				// of being added beside them.
				CEntityManager.removeAllEntities();
			    // A save that cannot be read leaves the level with a new score below.
			    bRestored = loadGameState("storymode_savedstate");
			    }
			
			//sort entities by Y
			CEntityManager.sortEntitiesByY();
			//--- now initialize entity indexes
		    CEntityManager.initEntityIndexes(0, -1, false);
        	
			//--- init text renderer
	        CTextRenderer.init(m_SpriteManager);
	        // The font covers character codes 0 to 255.
	        CTextRenderer.setFont("font_512x512", (char)0, (char)255);
	        
	        //--- add special sprite for HD interface when needed
	        initHDOnlyUI();
	        
	        //--- load level renderer
	        setLevelRenderer();
	        
	        //---
	        m_Timer.resetTimer();
			m_TimerRenderFrame.resetTimer();
			
		    //new score only when the game was not restored
			if(!bRestored)
				{
				// A restored game keeps the score loaded from the save file, which loadGameState
				// already gave to the player.
				m_LevelScore = new CLevelScore(CGameDef.m_GameData.m_nCurrLevelOnDifficulty);
				m_Player.setLevelScore(m_LevelScore);
				}
			
			//SET ENTITY COUNTERS
		    initRankingCounters();

		    initTriggers();
		    
		    //--- init reusable entities
		    addReusableEntities();

		    //ready to play
		    setLevelStarted();
		    
		    CSound.playSoundtrack(true, CGameDef.SOUNDTRACK_VOLUME);		    
		    
		    //save game state when the thread is stopped
		    m_bSaveGameState = true;
		    
		    //--- setup flags
		    m_bLoadingResources = false;
		    // Cleared after a load so the same save is not restored again on the next level start.
		    CGameDef.m_GameData.m_bCampaignModeRestoreGame = false;
			}
		}

	private void addReusableEntities()
		{
		CVector2D vecPos = new CVector2D();
		
		// Pool size per explosion kind.
		final int NUM_ENT = 10;
		//--- create explosion placeholders
		CEntity ent[] = new CEntity[NUM_ENT*3];
		int i;
								
		for(i = 0; i < NUM_ENT; i++)
			{
			ent[i*3] = CEntityManager.addReusableEntity(123, "entity_explosion_die", 
					vecPos, 
					CDefines.LAYER_HIGHEST,
					"none",						
					CDefines.ENTITIES_STATIC,
					"Obdarix.AlienRescue.Ep1");
			
			ent[i*3+1] = CEntityManager.addReusableEntity(123, "entity_explosion_die_big", 
					vecPos, 
					CDefines.LAYER_HIGHEST,
					"none",						
					CDefines.ENTITIES_STATIC,
					"Obdarix.AlienRescue.Ep1");
			
			ent[i*3+2] = CEntityManager.addReusableEntity(123, "entity_explosion", 
					vecPos, 
					CDefines.LAYER_HIGHEST,
					"none",						
					CDefines.ENTITIES_STATIC,
					"Obdarix.AlienRescue.Ep1");			
			}
			

		//--- and deactivate all reusable entities
		for(i = 0; i < NUM_ENT; i++)
			{
			// Pooled entities are created, then deactivated and destroyed, so they stay inactive
			// until reused.
			ent[i*3].setActive((byte)0);
			ent[i*3].destroy();			
			
			ent[i*3+1].setActive((byte)0);
			ent[i*3+1].destroy();
			
			ent[i*3+2].setActive((byte)0);
			ent[i*3+2].destroy();
			}
						
		//--- also powerups and misc stuff
		CEntity ent2;
		
		for(String sPowerup : CGameDef.POWERUP_NAMES)
			{
			ent2 = CPowerup.createPowerup(sPowerup, vecPos);
			// Names that yield no powerup are skipped.
			if(ent2 != null)
				{
				ent2.setActive((byte)0);
				ent2.destroy();
				}
			}
		
		//--- create MONEY powerup
		ent2 = CPowerup.createPowerup("POWERUP_MONEY", vecPos);
		if(ent2 != null)
			{
			ent2.setActive((byte)0);
			ent2.destroy();
			}
						
		//--- call GC
		try
			{
			// Requests a collection and waits one second, which delays the start of the level by
			// that long.
			System.gc();
			Thread.sleep(1000);
			} 
		catch (InterruptedException e) 
			{
			e.printStackTrace();
			}
		}
	
	protected void initRankingCounters()
	{
		//SET ENTITY COUNTERS
		CRanking.m_nNumEnemies = 0;
		CRanking.m_flMaxScore  = 0.0f;
	    CRanking.m_nNumBossesForCurrentLevel = 0;
		
		// Counts every entity from index 0. Bosses are marked by the extra data "boss", and the
		// maximum score is the sum of all enemy point values.
		for(short idx=0; idx < CEntityManager.getNumEntities(); idx++)
			{
			CEntity ent = CEntityManager.getByIndex(idx);
			
			String extraData = ent.getExtraData();
			if(!TextUtils.isEmpty(extraData))
				{
				//--- set that we have boss on this level
				if(extraData.equalsIgnoreCase("boss"))
					{
					m_LevelScore.m_bHasBoss = true;
					CRanking.m_nNumBossesForCurrentLevel ++;
					
					CLog.log("info LEVEL has BOSS");
					}
				}
			
			//--- we are interested here in enemies and their count
			if(CEntityManager.isEnemyEntity(ent))
				{
				CRanking.m_nNumEnemies ++;
				CRanking.m_flMaxScore += ent.getEntityData().getPointsValue();
				}
			}		
		
		CLog.log("GameThread::initRankingCounters level "+m_LevelScore.m_nCurrLevel + 
				"num enem: " + CRanking.m_nNumEnemies + " scr: " + CRanking.m_flMaxScore);
		}
			
	private void initHDOnlyUI()
	{
		//--- check if we have HD sprites
		//--- TODO: later parse XMLs and find how was scaled this sprite
		m_iHDOnlySpriteID = m_SpriteManager.getStaticSpriteIDbyNameID("sprite_interface_hd");
		
		CSprite sprite = m_SpriteManager.getSpriteByID(m_iHDOnlySpriteID);
		
		//--- screen related values
		float fDiffHeight = ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nScreenDiffOffsetY;
		
		//TODO: we know that the same resolution is on X axis
		float fillHeight = ObdarixEngine.m_nScreenDiffOffsetY*(CDefines.RESOLUTION_HEIGHT/fDiffHeight);
		// The HD background sits at Y 480. It is scaled to 320 wide and stretched over the extra
		// screen height mapped into 480 units. For example, real height 854 with offset 374 gives
		// 374 * 480 / 480 = 374.
		m_vecHDOnlyUI = new CVector2D(0, CDefines.RESOLUTION_HEIGHT);
		m_vecScaleHDOnlyUI = new CVector2D(CDefines.RESOLUTION_WIDTH/sprite.getWidthPixels(), fillHeight/sprite.getHeightPixels());
		
		//--- proportionally fillHeight == fRealTextPosY
		m_vecTextPosHD.setY(TEXT_DEFAULT_POS_Y*(m_vecScaleHDOnlyUI.getY() + 0.2f) + CDefines.RESOLUTION_HEIGHT);
	}
		
	protected void setLevelStarted()
		{
		m_bLevelStarted = true;
		}

	protected void setLevelRenderer()
		{
		//--- set level repeated renderer
		m_Engine.getRenderer().setLevelRenderer(new CLevelRender(), m_LevelData);			
		}
	
	@Override
	public void onLoadingCanceled() 
		{
		}
		
	public boolean isLoadingResources()
		{
		return m_bLoadingResources;
		}

	@Override
	public void setLevelData(CLevelData levelData) 
		{
		m_LevelData = levelData;
		}
	
	public void setContinueGame(boolean bContinueGame)
    	{
    	m_bContinueGame = bContinueGame;
    	}

	//-----------------------------------
	//	TRIGGERS
	//-----------------------------------
	
	/**
	 * Add triggers to trigger entities
	 */
	private void initTriggers()
		{
		for(short idx=0; idx < CEntityManager.getNumEntities(); idx++)
			{
			CEntity ent = CEntityManager.getByIndex(idx);
			
			//test if we have triggers and order them
			if(ent instanceof CTriggerEntity)
				((CTriggerEntity)ent).addListener(this);
			}
		}

	/**
	 * Called when trigger entity gets called
	 */
	@Override
	public void onTrigger(int iTriggerID) 
		{
		//entity that is triggered
		CEntity trigEnt = CEntityManager.get(iTriggerID);
		
		// Each trigger creates a talkie entity carrying that trigger's extra data and driven by
		// the render-frame timer. As a reusable entity it is drawn by renderReusableEntities.
		CTalkieEntity ent = new CTalkieEntity(new CVector2D(), 
				CGameDef.ENTITY_TALKIE_ID, 
				0, 
				CGameDef.ENTITY_TYPE_TALKIE,
				CDefines.ENTITIES_STATIC, 
				null,
				null,
				CDefines.LAYER_HIGHEST,
				trigEnt.getExtraData(),
				m_TimerRenderFrame);
		
		//--- setup sprites and animations with correct values
		ent.setupSpecificAfterResourcesLoaded(m_SpriteManager, m_AnimationManager);
		
		//--- now add this element to reusable entities
		CEntityManager.addReusableEntity(ent);
		}

	//-------------------------------------
	//	GAME OVER FLAGS
	//-------------------------------------
	
	/**
	 * Update game over status based on player health and position and enemy killed
	 */
	private void updateGameOverOrLevelDone()
		{
		// Once an end alarm is scheduled, later frames do not schedule another, and progress and
		// ranking are not saved twice.
		if(m_bStartedLevelEndTimer == false)
			{
			if(m_Player.isPlayerDead())
				onGameOver();
			
			//--- in any case check if boss has been killed
			if(m_LevelScore.m_bHasBoss)
				{
				if(m_Player.isBossDead())
					onLevelDone();
				}				
			else //--- test if we crossed map
				{
				// On a level without a boss, reaching the camera's upper Y bound counts as
				// finishing the level.
				if(m_Camera.getPosition().getY() >= m_Camera.getMaxBounds().getY())
					onLevelDone();								
				}	
			}
		}
	
	private void startLevelEndAlarm(boolean bLevelDone)
		{
		//--- set timer that will it be for 3 seconds.
		ITimerAlarmClient alarm = new EndLevelAlarmClient(bLevelDone);
		// Fires after 3000 ms of render-frame time, then opens the level done or game over screen.
		alarm.setAlarmTimeMs(3000);
		m_TimerRenderFrame.addAlarmClient(alarm);
		m_bStartedLevelEndTimer = true;
		// A finished or lost level is not saved when the thread stops, so it will not be offered
		// for restore.
		m_bSaveGameState = false;
		}
	
	protected void onGameOver()
		{
		startLevelEndAlarm(false);
		}
	
	protected void onLevelDone()
		{
		//--- level done - save current level progress
		CGameDef.m_GameData.savePreferencesCurrLevel();

		//--- update ranking with current level score
		CRanking.updateRanking(m_LevelScore);
		//--- save updated ranking
		CRanking.saveLocal(m_ParentActivity);
		
		startLevelEndAlarm(true);
		}


	//-------------------------------
	//	saving and loading games
	//-------------------------------
	protected boolean saveGameState(String fileName)
	    {
		FileOutputStream fout;
	    try 
	    	{
	    	fout = m_ParentActivity.openFileOutput(fileName, Activity.MODE_PRIVATE);
	    	
	        ObjectOutputStream serializer = new ObjectOutputStream(fout);
	    	
	    	CPlayer player = (CPlayer) CEntityManager.getPlayerEntity();
	        	    	
	        // Write order is player, camera, level score, entity count, entities. loadGameState
	        // reads in exactly this order, so both methods must change together.
	        serializer.writeObject(player);        
	        serializer.writeObject(m_Camera);
	        serializer.writeObject(m_LevelScore);
	        
	        saveEntities(serializer);
	        
	        // Closing the object stream writes out its buffered tail before the file is closed.
	        serializer.close();
	        return true;
	    	} 
	    	catch (FileNotFoundException e)
	    		{
	    		e.printStackTrace();
	    		} 
	    	catch (IOException e)
	    		{
	    		e.printStackTrace();
	    		}    	
	    return false;
	    }
	
	protected void saveEntities(ObjectOutputStream serializer) throws IOException
	    {
	    final int firstIdx = CEntityManager.getFirstIndex();
	    final int numEnt = CEntityManager.getNumEntities();
	    
	    //write how many entities to expect in stream
	    serializer.writeInt(numEnt - firstIdx);
	    
	    CEntity ent;
	    
	    for(int i=firstIdx; i<numEnt; i++)
	       {
	       ent = CEntityManager.getByIndex((short)i);
	       serializer.writeObject(ent);
           } 	        
	    }
	
	protected boolean loadGameState(String fileName)
	    {
		FileInputStream fin = null;
		boolean bLoaded = false;
		try 
			{
			fin = m_ParentActivity.openFileInput(fileName);
			
		    ObjectInputStream serializer = new ObjectInputStream(fin);
		    
		    //restore player persistence (if it is possible)
			CPlayer player = (CPlayer) serializer.readObject();
			((CPlayer)CEntityManager.getPlayerEntity()).restore(player);
			
			// The camera is replaced by the deserialized one, so the engine must be handed the new
			// instance or it keeps updating the old one.
			m_Camera = (CCamera2D) serializer.readObject();
	
			//create distance graph for new camera
			m_Engine.setCamera(m_Camera);
			
			m_LevelScore = (CLevelScore) serializer.readObject();
			//refresh level data again
			m_Player.setLevelScore(m_LevelScore);
			
			//--- restore entities
			int numEntities = serializer.readInt();
			// Reads as many entities as saveEntities counted. Each one is rebuilt from the entity
			// data of its type ID rather than used directly.
			for(int i=0; i<numEntities; i++)
				{
				CEntity ent = (CEntity) serializer.readObject();
				
				//--- get class for recreation
				CEntityData entTypeData = CEntityManager.getEntityDataByTypeID(ent.getType()); 
				CEntityManager.createEntityFromRestoredEntity(entTypeData, ent);
				}
			
			CEntityManager.setupSpecificAfterResourcesLoaded(m_SpriteManager, m_AnimationManager);
			
			fin.close();
			bLoaded = true;
			}
		catch (FileNotFoundException e) 
			{
			e.printStackTrace();
			} 
		catch (IOException e) 
			{
			e.printStackTrace();
			} 
		catch (ClassNotFoundException e)
			{
			e.printStackTrace();
			}    	
		
		//--- timer updates
		m_Timer.resetTimer();
		m_TimerRenderFrame.resetTimer();
		return bLoaded;
	    }
	
	//--- PERSISTENCE - if all crashes we should have still persistent state	
	public void setSaveGameState(boolean bSaveGame)
	    {
		m_bSaveGameState = bSaveGame;
	    }
}
