/*
 * Shows the level-select menu: six level buttons, a back button and a star rating under each
 * level. onCreate attaches the listeners. Each onResume then either jumps straight into a restored
 * campaign game or redraws the unlocked buttons and the stars, using scores from CRanking for the
 * current difficulty. A level click writes the chosen level into the shared CGameDef.m_GameData
 * and starts the story or game activity. When Zeemote is enabled, the click first runs the
 * controller connection UI and keeps the level in m_nLevelToStart, so the next onResume launches
 * it. m_bPaused stops level clicks from acting while the activity is in the background or already
 * leaving.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.Util.CMobclixRequester;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zeemote.zc.ui.android.ControllerAndroidUi;

/**
 * This class controls the level activity.
 * 
 */
public class CLevelActivity extends Activity {
	
	/** Level01 button */
    private ImageView m_Level01Button;
    /** Level02 button */
    private ImageView m_Level02Button;
    /** Level03 button */
    private ImageView m_Level03Button;
    /** Level04 button */
    private ImageView m_Level04Button;
    /** Level05 button */
    private ImageView m_Level05Button;
    /** Level06 button */
    private ImageView m_Level06Button;
    /** Back button */
    private View m_BackButton;
    /** Whether the activity is paused or not */
	private boolean m_bPaused = true;
	/** Level to start after Zeemote connection */
	private int m_nLevelToStart = -1;
   
	/**
	 * Called when the activity is created.
	 */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       // The superclass call must come first in an Android lifecycle override, or the framework
       // throws.
       super.onCreate(savedInstanceState);

       // The layout must be inflated before any findViewById call, otherwise every lookup below
       // returns null.
       setContentView(R.layout.level);
       
       // findViewById returns null when the layout has no view with that id, which is why each
       // listener below is attached only to a button that was found.
       m_Level01Button = (ImageView) findViewById(R.id.ImageView_Level1);
       m_Level02Button = (ImageView) findViewById(R.id.ImageView_Level2);
       m_Level03Button = (ImageView) findViewById(R.id.ImageView_Level3);
       m_Level04Button = (ImageView) findViewById(R.id.ImageView_Level4);
       m_Level05Button = (ImageView) findViewById(R.id.ImageView_Level5);
       m_Level06Button = (ImageView) findViewById(R.id.ImageView_Level6);
       m_BackButton = findViewById(R.id.ImageView_BackButton);
       
       // Adds the listener to the buttons 
       if( m_Level01Button != null )
    	   m_Level01Button.setOnClickListener(Level01ButtonListener);
       
       if( m_Level02Button != null )
    	   m_Level02Button.setOnClickListener(Level02ButtonListener);
       
       if( m_Level03Button != null )
    	   m_Level03Button.setOnClickListener(Level03ButtonListener);
       
       if( m_Level04Button != null )
    	   m_Level04Button.setOnClickListener(Level04ButtonListener);
       
       if( m_Level05Button != null )
    	   m_Level05Button.setOnClickListener(Level05ButtonListener);
       
       if( m_Level06Button != null )
    	   m_Level06Button.setOnClickListener(Level06ButtonListener);
              
       // The back button is kept as a plain View because it only needs a click listener, not an
       // image change.
       if( m_BackButton != null )
    	   m_BackButton.setOnClickListener(BackButtonListener);    	   
       	   
       // Requests the new ads using Mobclix
       CMobclixRequester.requestAds(this, R.id.adView);
   }
   
   /**
    * Setting the flag here makes every level listener ignore clicks until onResume clears it
    * again.
    */
   @Override
   protected void onPause(){
	   super.onPause();
	   
	   m_bPaused = true;
   }
   
   /**
    * Update the interface
    */
   private void updateInterface()
   {
   		// Gets last level for current difficulty
       	int nLastLevelOnDifficulty = CGameDef.m_GameData.getLastLevelForDifficulty(CGameDef.m_GameData.m_nDifficulty);
    	
       	// Changes level image
    	if( nLastLevelOnDifficulty != -1 )
    	{
    		// Level N+1 is shown as unlocked once the last finished level is at least N. For
    		// example, a last level of 3 swaps in the images for buttons 2, 3 and 4, while buttons
    		// 5 and 6 keep the layout's default images. Button 1 is never changed, and a result of
    		// -1 leaves all buttons untouched.
    		if( nLastLevelOnDifficulty == 1 )
        	{
           		m_Level02Button.setImageResource(R.drawable.menu_button_level_02);
        	}
           	else if( nLastLevelOnDifficulty == 2 )
        	{
           		m_Level02Button.setImageResource(R.drawable.menu_button_level_02);
           		m_Level03Button.setImageResource(R.drawable.menu_button_level_03);
           	}
           	else if( nLastLevelOnDifficulty == 3 )
        	{
           		m_Level02Button.setImageResource(R.drawable.menu_button_level_02);
           		m_Level03Button.setImageResource(R.drawable.menu_button_level_03);
           		m_Level04Button.setImageResource(R.drawable.menu_button_level_04);
           	}
           	else if( nLastLevelOnDifficulty == 4 )
        	{
           		m_Level02Button.setImageResource(R.drawable.menu_button_level_02);
           		m_Level03Button.setImageResource(R.drawable.menu_button_level_03);
           		m_Level04Button.setImageResource(R.drawable.menu_button_level_04);
           		m_Level05Button.setImageResource(R.drawable.menu_button_level_05);
           	}
           	else if( nLastLevelOnDifficulty >= 5 )
        	{
           		m_Level02Button.setImageResource(R.drawable.menu_button_level_02);
           		m_Level03Button.setImageResource(R.drawable.menu_button_level_03);
           		m_Level04Button.setImageResource(R.drawable.menu_button_level_04);
           		m_Level05Button.setImageResource(R.drawable.menu_button_level_05);
           		m_Level06Button.setImageResource(R.drawable.menu_button_level_06);
           	}
    	}
    	
    	// Scores are copied into a local array for the current difficulty only. If the difficulty
    	// matches none of the three constants, every entry stays 0 and no star image is set.
    	byte[] nScores = new byte[CGameDef.NUMBER_OF_LEVELS];
    	if( CGameDef.m_GameData.m_nDifficulty == CGameDef.DIFFICULTY_EASY )
    	{
    		for(int i = 0; i < CGameDef.NUMBER_OF_LEVELS; i++)
        		nScores[i] = CRanking.m_Data.m_nScoreEasy[i];    		
    	}
    	else if( CGameDef.m_GameData.m_nDifficulty == CGameDef.DIFFICULTY_NORMAL )
    	{
    		for(int i = 0; i < CGameDef.NUMBER_OF_LEVELS; i++)
        		nScores[i] = CRanking.m_Data.m_nScoreNormal[i];
    	}
    	if( CGameDef.m_GameData.m_nDifficulty == CGameDef.DIFFICULTY_HARD )
    	{
    		for(int i = 0; i < CGameDef.NUMBER_OF_LEVELS; i++)
        		nScores[i] = CRanking.m_Data.m_nScoreHard[i];
    	}

    	// For each level
		ImageView stars;
		
		// Star thresholds: a score of 90 or more shows three stars, 60 to 89 two, and 30 to 59
		// one. Below 30 the star image is left as the layout has it, so a score of 75 shows two
		// stars and 20 changes nothing. The star view is only looked up when the matching level
		// button exists.
		if( m_Level01Button != null )
		{
			stars = (ImageView) findViewById(R.id.ImageView_Stars1);
			if( stars != null )
			{				
				if( nScores[0] >= 90) // 3 stars 
					stars.setImageResource(R.drawable.level_stars_3);
				else if( nScores[0] >= 60 ) // 2 stars
					stars.setImageResource(R.drawable.level_stars_2);
				else if( nScores[0] >= 30 ) // 1 star
					stars.setImageResource(R.drawable.level_stars_1);
			}
		}
		if( m_Level02Button != null )
		{
			stars = (ImageView) findViewById(R.id.ImageView_Stars2);
			if( stars != null )
			{				
				if( nScores[1] >= 90) // 3 stars 
					stars.setImageResource(R.drawable.level_stars_3);
				else if( nScores[1] >= 60 ) // 2 stars
					stars.setImageResource(R.drawable.level_stars_2);
				else if( nScores[1] >= 30 ) // 1 star
					stars.setImageResource(R.drawable.level_stars_1);
			}
		}
		if( m_Level03Button != null )
		{
			stars = (ImageView) findViewById(R.id.ImageView_Stars3);
			if( stars != null )
			{				
				if( nScores[2] >= 90) // 3 stars 
					stars.setImageResource(R.drawable.level_stars_3);
				else if( nScores[2] >= 60 ) // 2 stars
					stars.setImageResource(R.drawable.level_stars_2);
				else if( nScores[2] >= 30 ) // 1 star
					stars.setImageResource(R.drawable.level_stars_1);
			}
		}
		if( m_Level04Button != null )
		{
			stars = (ImageView) findViewById(R.id.ImageView_Stars4);
			if( stars != null )
			{				
				if( nScores[3] >= 90) // 3 stars 
					stars.setImageResource(R.drawable.level_stars_3);
				else if( nScores[3] >= 60 ) // 2 stars
					stars.setImageResource(R.drawable.level_stars_2);
				else if( nScores[3] >= 30 ) // 1 star
					stars.setImageResource(R.drawable.level_stars_1);
			}
		}
		if( m_Level05Button != null )
		{
			stars = (ImageView) findViewById(R.id.ImageView_Stars5);
			if( stars != null )
			{				
				if( nScores[4] >= 90) // 3 stars 
					stars.setImageResource(R.drawable.level_stars_3);
				else if( nScores[4] >= 60 ) // 2 stars
					stars.setImageResource(R.drawable.level_stars_2);
				else if( nScores[4] >= 30 ) // 1 star
					stars.setImageResource(R.drawable.level_stars_1);
			}
		}
		if( m_Level06Button != null )
		{
			stars = (ImageView) findViewById(R.id.ImageView_Stars6);
			if( stars != null )
			{				
				if( nScores[5] >= 90) // 3 stars 
					stars.setImageResource(R.drawable.level_stars_3);
				else if( nScores[5] >= 60 ) // 2 stars
					stars.setImageResource(R.drawable.level_stars_2);
				else if( nScores[5] >= 30 ) // 1 star
					stars.setImageResource(R.drawable.level_stars_1);
			}
		}	    	
   }
   
   /**
    * Called when the activity is been showed.
    */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing the flag is what allows the level listeners to act again after returning from
		// another activity.
		m_bPaused = false;
		
		// Passing zero for both animations turns off the transition animation when this screen
		// comes back.
		overridePendingTransition(0, 0);
				
		// If Zeemote is on
		if( CGameDef.m_GameData.m_bZeemote )
    	{
    		// With no pending level, returning to this menu drops an existing controller
    		// connection, and any exception from disconnect is swallowed. When a level is pending,
    		// this resume follows the connection UI started by a level click, so the stored level
    		// is launched here. Level 1 goes through the story, and levels 2 to 6 go straight to
    		// the game.
    		if( CGameDef.m_GameData.m_ZeemoteC.isConnected() && (m_nLevelToStart == -1) )
        		try {
        			CGameDef.m_GameData.m_ZeemoteC.disconnect();
				} catch (Exception e) {
				}    		
    		
			// Show game level activity
       		if( m_nLevelToStart == 1 )
       		{
       			startGameActivity( true );       			
       		}
       		else if( m_nLevelToStart > 1 )
       		{
       			startGameActivity( false );       			
       		}
    	}
		
		// A restored campaign game skips the menu refresh entirely and opens the game activity
		// without the story.
		if( CGameDef.m_GameData.m_bCampaignModeRestoreGame )
       	{
			startGameActivity( false );
		}
		else
			updateInterface();
	}
	
	/**
    * Called when a key is pressed.
    * @param   keycode  The keycode of the key pressed.
    * @param   e        The key event.
    * @return  {@code true} if the key was handled, {@code false} otherwise.
    */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) 
    {
        // Only the back key gets extra handling, a click sound. The super call still runs for
        // every key, so the default back behaviour is kept.
        switch(keycode) 
        {
            case KeyEvent.KEYCODE_BACK:
                if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        }
    	
        return super.onKeyDown(keycode, e);
    }
    
    /**
     * Level 1 has no unlock check. It is also the only level that marks a story to show before
     * play (story ID 0) and opens the story activity instead of the game.
     */
    private OnClickListener Level01ButtonListener = new OnClickListener()
    {
        public void onClick(View v)  
        {
        	// Setting m_bPaused straight after this check blocks a second tap from starting the
        	// level twice before the new activity takes over.
        	if( !m_bPaused )
        	{
        		if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        		
        		m_bPaused = true;
        		
        		// The level index within the difficulty is stored first, and only then is
        		// getCurrentLevel() called to fill m_nCurrLevel.
        		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 1;
        		CGameDef.m_GameData.m_nCurrLevel =  CGameDef.m_GameData.getCurrentLevel();
        		
        		// Ranking display data is reset so the new run does not show the previous level's
        		// results.
        		CRanking.m_DisplayData.Reset();
        		
        		CGameDef.m_GameData.m_bStoryBeforeLevel = true;
        		CGameDef.m_GameData.m_nStoryID = 0;
        		
        		if( CGameDef.m_GameData.m_bZeemote )
        		{
        			// The pending level is remembered because the game is launched later, from
        			// onResume, once the connection UI hands control back.
        			m_nLevelToStart = 1;
        			
        			startZeemoteUI();
        		}
        		else
        			startGameActivity( true );
        	}
        }
    };
    
    private OnClickListener Level02ButtonListener = new OnClickListener()
    {
        public void onClick(View v)  
        {
        	// Level 2 needs a last finished level of at least 1. Taps on a locked level do
        	// nothing, not even the click sound.
        	int nLastLevelOnDifficulty = CGameDef.m_GameData.getLastLevelForDifficulty(CGameDef.m_GameData.m_nDifficulty);
        	
        	if( !m_bPaused && nLastLevelOnDifficulty >= 1 )
        	{
        		if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        		
        		m_bPaused = true;
        		
        		// Unlike level 1, the story flags are not touched here, and the game activity is
        		// opened directly.
        		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 2;
        		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
        		
        		CRanking.m_DisplayData.Reset();
        		
        		if( CGameDef.m_GameData.m_bZeemote )
        		{
        			m_nLevelToStart = 2;
        			
        			startZeemoteUI();
        		}
        		else
        			startGameActivity( false );
        	}
        }
    };
    
    private OnClickListener Level03ButtonListener = new OnClickListener()
    {
        public void onClick(View v)  
        {
        	// Level 3 unlocks once the last finished level is 2 or more, matching the image rule
        	// in updateInterface.
        	int nLastLevelOnDifficulty = CGameDef.m_GameData.getLastLevelForDifficulty(CGameDef.m_GameData.m_nDifficulty);
        	
        	if( !m_bPaused && nLastLevelOnDifficulty >= 2 )
        	{
        		if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        		
        		m_bPaused = true;
        		
        		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 3;
        		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
        		
        		CRanking.m_DisplayData.Reset();
        		
        		if( CGameDef.m_GameData.m_bZeemote )
        		{
        			m_nLevelToStart = 3;
        			
        			startZeemoteUI();
        		}
        		else
        			startGameActivity( false );
        	}
        }
    };
    
    private OnClickListener Level04ButtonListener = new OnClickListener()
    {
        public void onClick(View v)  
        {
        	// Level 4 requires a last finished level of at least 3.
        	int nLastLevelOnDifficulty = CGameDef.m_GameData.getLastLevelForDifficulty(CGameDef.m_GameData.m_nDifficulty);
        	
        	if( !m_bPaused && nLastLevelOnDifficulty >= 3 )
        	{
        		if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        		
        		m_bPaused = true;
        		
        		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 4;
        		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
        		
        		CRanking.m_DisplayData.Reset();
        		
        		if( CGameDef.m_GameData.m_bZeemote )
        		{
        			m_nLevelToStart = 4;
        			
        			startZeemoteUI();
        		}
        		else
        			startGameActivity( false );
        	}
        }
    };
    
    private OnClickListener Level05ButtonListener = new OnClickListener()
    {
        public void onClick(View v)  
        {
        	// Level 5 requires a last finished level of at least 4.
        	int nLastLevelOnDifficulty = CGameDef.m_GameData.getLastLevelForDifficulty(CGameDef.m_GameData.m_nDifficulty);
        	
        	if( !m_bPaused && nLastLevelOnDifficulty >= 4 )
        	{
        		if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        		
        		m_bPaused = true;
        		
        		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 5;
        		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
        		
        		CRanking.m_DisplayData.Reset();
        		
        		if( CGameDef.m_GameData.m_bZeemote )
        		{
        			m_nLevelToStart = 5;
        			
        			startZeemoteUI();
        		}
        		else
        			startGameActivity( false );
        	}
        }
    };
    
    private OnClickListener Level06ButtonListener = new OnClickListener()
    {
        public void onClick(View v)  
        {
        	// Level 6 requires a last finished level of at least 5, the same bound that shows
        	// every button as unlocked.
        	int nLastLevelOnDifficulty = CGameDef.m_GameData.getLastLevelForDifficulty(CGameDef.m_GameData.m_nDifficulty);
        	
        	if( !m_bPaused && nLastLevelOnDifficulty >= 5 )
        	{
        		if( CGameDef.m_GameData.m_bSoundEffects )
            	   	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        		
        		m_bPaused = true;
        		
        		CGameDef.m_GameData.m_nCurrLevelOnDifficulty = 6;
        		CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
        		
        		CRanking.m_DisplayData.Reset();
        		
        		if( CGameDef.m_GameData.m_bZeemote )
        		{
        			m_nLevelToStart = 6;
        			
        			startZeemoteUI();
        		}
        		else
        			startGameActivity( false );
        	}
        }
    };
    
    private OnClickListener BackButtonListener = new OnClickListener()
    {
        // The back button ignores m_bPaused, so it works even while a level launch is under way.
        public void onClick(View v)  
        {
        	if( CGameDef.m_GameData.m_bSoundEffects )
        		CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
        	
        	// Finishing this activity returns to whichever activity started it.
        	finish();
        }
	};
	
    /**
     * Starts the Zeemote connection process.
     */
    public void startZeemoteUI()
	{
		// The controller UI works on the shared controller held in m_GameData, so a connection
		// made here is the one onResume later checks and disconnects.
		ControllerAndroidUi controllerUi = new ControllerAndroidUi(this, CGameDef.m_GameData.m_ZeemoteC);
		
		controllerUi.startConnectionProcess();
	}
	
	/**
	 * Starts the game activity
	 * @param bStory Whether to display the story of the episode or not.  
	 */
	private void startGameActivity( boolean bStory )
	{
		// Start new activity
		Intent i;
		
		// Clearing the pending level first means the next onResume neither launches the level
		// again nor skips the disconnect step.
		m_nLevelToStart = -1;
		
		if( bStory )
   		{
   			// The story activity is used only for a new level 1 run. Every other start goes to the
   			// game activity with GAME_CONTINUE false, meaning a new game rather than a continued
   			// one.
   			i = new Intent(getBaseContext(), CStoryActivity.class);
   		}
		else
		{
			i = new Intent(getBaseContext(), CGameActivity.class);
			
			i.putExtra("GAME_CONTINUE", false);
		}
		
		startActivity(i);
		
		// The transition animation is turned off on the way out, matching the same call in
		// onResume.
		overridePendingTransition(0, 0);
	}
}
