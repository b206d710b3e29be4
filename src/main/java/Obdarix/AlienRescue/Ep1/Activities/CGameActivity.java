/*
 * Runs the game screen. Each resume builds a fresh ObdarixEngine on the GLSurfaceView, sets up
 * input and sound from the shared CGameDef.m_GameData, and starts a CGameThread, or a
 * CGameFreeModeThread outside campaign mode, on its own thread. Touch, key and Zeemote controller
 * events are forwarded to the static CUIManager. Pausing pauses the thread and destroys the
 * engine, so a new engine and thread are made on every resume. The game thread can call
 * startLevelDoneActivity and startGameOverActivity, which switch to the UI thread to open the next
 * screen.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CCustomDialog;
import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.CGameFreeModeThread;
import Obdarix.AlienRescue.Ep1.CGameThread;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.ObdarixEngine.Controls.CUIManager;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CGoogleAnalyticsTracker;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Util.CMobclixRequester;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zeemote.zc.event.BatteryEvent;
import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

//The main activity of the game.
public class CGameActivity extends Activity implements IStatusListener,
		IJoystickListener, IButtonListener 
{

	private ObdarixEngine m_Engine;
	private CGameThread   m_GameThread;
	/**
	 * Starts true and is false only between onResume and onPause; onTouchEvent ignores touches
	 * while it is set.
	 */
	private boolean       m_bPaused = true; //whether the application is paused
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.game);
	    CMobclixRequester.requestAds(this, R.id.adView);
	    
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	// Zeemote listeners are added only when the setting is on. The current connection state is
    	// pushed to CUIManager first, so the UI is right before any connected or disconnected
    	// event arrives.
    	if (CGameDef.m_GameData.m_bZeemote)
    	{
    		if (CGameDef.m_GameData.m_ZeemoteC.isConnected())
    			CUIManager.ZeemoteConnected(true);
    		else
    			CUIManager.ZeemoteConnected(false);
    		
    		CGameDef.m_GameData.m_ZeemoteC.addStatusListener(this);
    		CGameDef.m_GameData.m_ZeemoteC.addButtonListener(this);
    		CGameDef.m_GameData.m_ZeemoteC.addJoystickListener(this);
    	}
    	
    	CLog.log("INFO GameActivity OnCreate <<<<<<<<<<<<<<<");
    }
    
    // Inits the ObdarixEngine and starts the game thread
    private void initEngineAndStartGame()
	{
    	GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById( R.id.gameScreen );
    	// The engine gets the sound-effects flag at construction and is built anew on each resume,
    	// because onPause destroys it.
    	m_Engine = new ObdarixEngine(this, glSurfaceView, CDefines.GAME_TYPE_SCROLLING_ARCADE, CGameDef.m_GameData.m_bSoundEffects);
    	CLog.log("INFO GameActivity OnCreate >>>>>>>>>>>>>>--");

    	
    	CUIManager.addControlMethod(CDefines.UI_TOUCHSCREEN);
    	// Activate the analog if we choosed that control method?
    	CUIManager.getTouchscreen().activateAnalog(CGameDef.m_GameData.m_nControlMethod == CGameDef.CONTROL_METHOD_JOYPAD);
    	
    	// Copied into the static engine field before the game thread starts.
    	ObdarixEngine.m_bButtonsOnRight = CGameDef.m_GameData.m_bButtonsOnRight;
    	if (CGameDef.m_GameData.m_bHardwareKeyboard)
    		CUIManager.addControlMethod(CDefines.UI_KEYBOARD);
    	
    	CSound.setUseSoundtrack(CGameDef.m_GameData.m_bMusic);
    	CSound.setUseSound(CGameDef.m_GameData.m_bSoundEffects);
    	
    	
    	
    	CLog.log("INFO GameActivity OnCreate >>> create game thread");
    	// getExtras() is used without a null check, so the launching Intent must carry extras. The
    	// flag defaults to false, and only the free-mode thread receives it.
    	boolean bContinueGame = getIntent().getExtras().getBoolean("GAME_CONTINUE", false);
    	if (CGameDef.m_GameData.m_bCampaign)
    	{
    		m_GameThread = new CGameThread(this, m_Engine);
    	}
    	else
    	{
    		
    		m_GameThread = new CGameFreeModeThread(this, m_Engine);
    		m_GameThread.setContinueGame(bContinueGame);
    	}
    	
    	// Each call makes a new thread. The thread from the previous resume was paused in onPause
    	// and is not reused.
    	Thread t = new Thread(m_GameThread, "GameThread");
    	t.start();
	}
    
    
    
    @Override
    protected void onStop()
    {
      super.onStop();
      CLog.log("INFO GameActivity OnStop >>>>>>>>>>>>>>--");
      
      // Finishing on every stop tears the activity down whenever it leaves the screen, so it is
      // never restarted from a stopped state.
      finish();
    }
    
    @Override
    protected void onDestroy()
    {
      super.onDestroy();
      // The controller outlives this screen, so the listeners added in onCreate are taken back.
      CGameDef.m_GameData.m_ZeemoteC.removeStatusListener(this);
      CGameDef.m_GameData.m_ZeemoteC.removeButtonListener(this);
      CGameDef.m_GameData.m_ZeemoteC.removeJoystickListener(this);
    }
    
    @Override
    protected void onResume()
    {
      super.onResume();
      m_bPaused = false;
      CLog.log("INFO GameActivity OnResume >>>>>>>>>>>>>>--");
      try
      {
    	  // in case it was still there
    	  dismissDialog(CGameDef.DIALOGID_RETURN_TO_MENU);
      }
      catch (IllegalArgumentException e)
      {
    	  
      }
      
      // Must come before setPaused below, because m_GameThread is assigned inside this call.
      initEngineAndStartGame();
      
      m_GameThread.setPaused(false);
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    protected void onPause()
    {
      super.onPause();
      m_bPaused = true;
      
      CLog.log("INFO GameActivity OnPause >>>>>>>>>>>>>>--");

      // The thread is paused before the engine it was given is destroyed.
      m_GameThread.setPaused(true);
      m_Engine.destroyEngine();
    }
    
    
    
    
    
    
    ///////////////////////////////////////////////////////////////////////////////////
 	// ZEEMOTE
 	
    public void batteryUpdate(BatteryEvent e) {
    }

    
    public void connected(ControllerEvent e) {
    	CUIManager.ZeemoteConnected(true);
    }

    
    public void disconnected(DisconnectEvent e) {
    	CUIManager.ZeemoteConnected(false);
    }

    
    public void joystickMoved(JoystickEvent e) {
    	// Axes are scaled to the range -100..100, so a full push to one side gives -100 or 100 and
    	// the centre gives 0.
    	int x = e.getScaledX( -100, 100 );
    	int y = e.getScaledY( -100, 100 );
    	CUIManager.receiveZeemoteJoystickMessage(x, y);
    }

    
    public void buttonPressed(ButtonEvent e)
    {
        int nID = e.getButtonID();
        // The label is looked up from the controller's configuration, so CUIManager receives both
        // the numeric ID and its label for the press.
        String  label = e.getController().getConfiguration().getButtonLabel(nID);

        CUIManager.receiveZeemoteButtonMessage(nID, true, label);
        
    }

    public void buttonReleased(ButtonEvent e)
    {
        int nID = e.getButtonID();
        String  label = e.getController().getConfiguration().getButtonLabel(nID);

        CUIManager.receiveZeemoteButtonMessage(nID, false, label);
    }

    
    
    
    
    
    
    
    
    
    //////////////////////////////////////////////////////////////////////////////////
    // UI
    
    
    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
    	boolean  bEventHandled = false;
    	
    	if (!m_bPaused)
    	{
	    	// While paused, the event is not forwarded and false is returned, so the default touch
	    	// handling applies.
	    	CUIManager.receiveMessage(CDefines.UI_TOUCHSCREEN, event);
	    	bEventHandled = true;
		    
		    //the following gives our game thread a chance to process the touch
		    try 
			{
				// Blocks the UI thread for 50 ms per touch event, which also limits how fast move
				// events are delivered.
				Thread.sleep(50);
			} 
			catch (InterruptedException e) {}
    	}
	    
	    return bEventHandled;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean  bEventHandled = true;
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// Back is always consumed, so the default handler never closes the game. While resources
    		// are loading it does nothing; otherwise the thread is paused and the quit dialog shown.
    		if (m_GameThread.isLoadingResources() == false)
    		{
    			m_GameThread.setPaused(true);
    			showDialog(CGameDef.DIALOGID_RETURN_TO_MENU);
    		}
    		return bEventHandled;
    	}
    	else if (keyCode == KeyEvent.KEYCODE_MENU)
    	{
    	}
    	else
    	{
	    	// Keys other than Back and Menu go to the keyboard control method, followed by a 100
	    	// ms block of the UI thread. Menu goes straight to the default handler.
	    	CUIManager.receiveMessage(CDefines.UI_KEYBOARD, event);
    		
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {}
			
    	}
    	
		// The default handler's result replaces the earlier true, so for every key except Back,
		// the return value comes from it.
		bEventHandled = super.onKeyDown(keyCode, event);
	    return bEventHandled;
	 }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
	{
    	// Unlike onKeyDown, every key release is forwarded, Back and Menu included.
    	CUIManager.receiveMessage(CDefines.UI_KEYBOARD, event);
	    
		try 
		{
			Thread.sleep(100);
		} 
		catch (InterruptedException e) {}
		
	    return super.onKeyUp(keyCode, event);
	 }
    
   public void startLevelDoneActivity()
    {
    	// Wrapped in runOnUiThread so it can be called from the game thread.
    	runOnUiThread(new Runnable()
    	{
    	    public void run()
    	    {
    	    	Intent  i;
    	    	// On the last level of the current difficulty, the story screen opens instead of
    	    	// the level-done screen. Before it starts, the shared story fields are set to show
    	    	// after the level with the second story background.
    	    	if (CGameDef.m_GameData.m_nCurrLevelOnDifficulty == CGameDef.NUMBER_OF_LEVELS)
    	    	{
    	    		i = new Intent(getBaseContext(), CStoryActivity.class);
    	    		CGameDef.m_GameData.m_bStoryBeforeLevel = false;
    	    		CGameDef.m_GameData.m_nStoryID = R.drawable.menu_background_story_02;
    	    	}
    	    	else
    	    	{
    	    		i = new Intent(getBaseContext(), CLevelDoneActivity.class);
    	    	}
    			startActivity(i);
    			// Passing 0 for both animations switches screens with no transition.
    			overridePendingTransition(0, 0);
    	    }
    	});
    }
    
    public void startGameOverActivity()
    {
    	runOnUiThread(new Runnable()
    	{
    	    public void run()
    	    {
    			Intent  i = new Intent(getBaseContext(), CGameOverActivity.class);
    			startActivity(i);
    			overridePendingTransition(0, 0);
    	    }
    	});
    }
    
    
    
    
    
    
    
  //////////////////////////////////////////////////////////////////////////////////////
    // CUSTOM DIALOGS
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        
        // Only the quit dialog is built here; any other id returns null.
        if (id == CGameDef.DIALOGID_RETURN_TO_MENU)
        {
        	CCustomDialog  cd;
        	// Campaign and free mode differ only in the dialog style. The layout and both
        	// listeners are the same.
        	if (CGameDef.m_GameData.m_bCampaign)
        	{
            	cd = new CCustomDialog(this, R.style.dialog_quit);
        	}
        	else
        		cd = new CCustomDialog(this, R.style.dialog_quit_fm);
    		
    		View.OnClickListener  quitListener = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                	// Quit tells the thread not to save game state, then finishes the activity.
                	m_GameThread.setSaveGameState(false);
                	finish();
                }
            };
            
            View.OnClickListener  continueListener = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                	// Continue undoes the setPaused(true) done by the Back key before the dialog
                	// was shown.
                	m_GameThread.setPaused(false);
                	dismissDialog(CGameDef.DIALOGID_RETURN_TO_MENU);
                }
            };
    		
            cd.useLayout(R.layout.dialogquit, quitListener, continueListener);
            
        	dialog = cd;
        }
  
        return dialog;
    }   
    
    
    
    private void initGoogleAnalytics()
    {
    	// Google analytics
    	CGoogleAnalyticsTracker  tracker = CGoogleAnalyticsTracker.getInstance("UA-00000000-0");
    	tracker.startTracker(getApplicationContext());
    }
}
