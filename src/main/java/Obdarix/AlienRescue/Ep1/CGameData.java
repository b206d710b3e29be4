/*
 * Holds settings and campaign progress, loads them from the "AlienRescue_Storage" shared
 * preferences and writes changes back; it also plays three menu sounds through a SoundPool. Levels
 * are encoded as difficulty * 100 + level within that difficulty, so 205 means difficulty 2, level
 * 5. The getContinue methods split that value and getLastLevelPlayed and getCurrentLevel rebuild
 * it. The setters do nothing until getPreferences has stored the preferences object.
 */
package Obdarix.AlienRescue.Ep1;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zeemote.zc.Controller;

public final class CGameData {

	/**
	 * The pool and its ID array are static, so every instance shares them, and each loadMenuSounds
	 * call replaces them.
	 */
	private static SoundPool m_SP;
	private static int[] m_SoundID;
	private SharedPreferences m_Prefs = null;
	
	// Common
	public boolean m_bSoundEffects = true;
	public boolean m_bMusic = true;
	public int	   m_nControlMethod = 1;
	public boolean m_bButtonsOnRight = true;							// true = Buttons on right, false = Buttons on left
	public boolean m_bZeemote = false;
	
	// Campaign
	public int		m_nLastLevelEasy = 0;
	public int		m_nLastLevelNormal = 0;
	public int		m_nLastLevelHard = 0;
	public int		m_nLastLevelPlayed = 0;
	
	// FreeMode
	public boolean	m_bHardwareKeyboard = false;
	
	// Current level info
	public int		m_nCurrLevel = 0;
	public int		m_nCurrLevelOnDifficulty = 0;
	public int		m_nDifficulty = 0;
	public int		m_nContinueLastLevelOnDifficulty = 0;
	public int		m_nContinueDifficulty = 0;
	public boolean	m_bCampaign = true;
    public boolean 	m_bFreeModeSave = false;
    public boolean  m_bCampaignModeRestoreGame = false;
	
	// Story
	public int		m_nStoryID;
	public boolean	m_bStoryBeforeLevel;
	
	// Zeemote
	public Controller m_ZeemoteC = new Controller(1);

	
	public void loadMenuSounds(final Context context) {
		// Up to 3 simultaneous streams on the music stream.
		m_SP = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

        // Array size and slot indices come from CGameDef; the slots are filled in load order.
        m_SoundID = new int[CGameDef.MENU_SOUNDS];
                
        m_SoundID[CGameDef.MENU_SOUND_INDEX_CLICK] = m_SP.load(context, R.raw.sfx_menu_click, 1);
        m_SoundID[CGameDef.MENU_SOUND_INDEX_LEVEL_DONE] = m_SP.load(context, R.raw.sfx_level_win, 1);
        m_SoundID[CGameDef.MENU_SOUND_INDEX_GAME_OVER] = m_SP.load(context, R.raw.sfx_game_over, 1);
	}
	
	public void playSound(int nSoundID){
		// Accepts indices 0 to 2 only. The null check on the pool comes first, so the ID array is
		// never read before loadMenuSounds runs, and a zero entry is skipped.
		if (nSoundID < 0 || nSoundID > 2 || m_SP == null || m_SoundID[nSoundID] == 0)
			return;
        // Plays at full left and right volume, priority 1, with no loop and normal rate.
        m_SP.play(m_SoundID[nSoundID], 1.0f, 1.0f, 1, 0, 1.0f);

    }	
	
    public void getPreferences(final Context context){

    	SharedPreferences Prefs = context.getSharedPreferences("AlienRescue_Storage", Context.MODE_PRIVATE);
    	// Common
    	m_bSoundEffects = Prefs.getBoolean("SoundEffects", true);
    	m_bMusic = Prefs.getBoolean("Music", true);
    	// The control method is stored as a string and parsed here; a non-numeric value throws
    	// NumberFormatException.
    	m_nControlMethod = Integer.parseInt(Prefs.getString("ControlMethod", "1"));
    	m_bButtonsOnRight = Prefs.getBoolean("ButtonsOnRight", true);
    	m_bZeemote = Prefs.getBoolean("Zeemote", false);
    	
    	// Campaign
    	m_nLastLevelEasy = Prefs.getInt("LastLevelEasy", 0);
    	m_nLastLevelNormal = Prefs.getInt("LastLevelNormal", 0);
    	m_nLastLevelHard = Prefs.getInt("LastLevelHard", 0);
    	m_nLastLevelPlayed = Prefs.getInt("LastLevelPlayed", 0);
    	m_bFreeModeSave = Prefs.getBoolean("FreeModeSave", false);

    	// Current level info
    	m_nContinueDifficulty = getContinueDifficulty();
    	m_nContinueLastLevelOnDifficulty = getContinueLastLevelOnDifficulty();
    	
    	// Stored last, which turns on setPreferenceInt and setPreferenceBool.
    	m_Prefs = Prefs;
    }
    
    public void setPreferenceInt(String sPreference, int nValue){
    	if (m_Prefs != null){
        	SharedPreferences.Editor editor = m_Prefs.edit();
    		editor.putInt(sPreference, nValue);
        	// commit writes synchronously on the calling thread.
        	editor.commit();
    	}
    }

    public void setPreferenceBool(String sPreference, boolean bValue){
    	if (m_Prefs != null){
        	SharedPreferences.Editor editor = m_Prefs.edit();
    		editor.putBoolean(sPreference, bValue);
        	editor.commit();
    	}
    }
    
    public int getContinueDifficulty()
    {
    	return m_nLastLevelPlayed/100;
    }
    
    public int getContinueLastLevelOnDifficulty()
    {
    	return m_nLastLevelPlayed%100;
    }

    public int getLastLevelPlayed(){
    	// Rebuilds the code from the continue fields; for example, difficulty 1 and level 7 give
    	// 107.
    	return m_nContinueDifficulty*100 + m_nContinueLastLevelOnDifficulty;
    }

    /**
     * Returns only the level part (modulo 100) of the stored best value, or -1 for an unknown
     * difficulty.
     */
    public int getLastLevelForDifficulty(int nDiff){
    	switch(nDiff){	    		
    	case CGameDef.DIFFICULTY_EASY:
			return m_nLastLevelEasy%100;
    	case CGameDef.DIFFICULTY_NORMAL:	    		
			return m_nLastLevelNormal%100;
    	case CGameDef.DIFFICULTY_HARD:
			return m_nLastLevelHard%100;
		default:
			return -1;
    	}
    }
    
    public int getCurrentLevel(){
    	return m_nDifficulty*100 + m_nCurrLevelOnDifficulty;
    }
    
    /**
     * Always records m_nCurrLevel as the last level played and copies the current difficulty and
     * level into the continue fields. The best value for the current difficulty is raised only
     * when m_nCurrLevel is higher; for example, a stored 103 becomes 105, but 105 is not replaced
     * by 103. A difficulty that matches no case changes no best value.
     */
    public void savePreferencesCurrLevel(){
		m_nLastLevelPlayed = m_nCurrLevel;
		setPreferenceInt("LastLevelPlayed", m_nCurrLevel);				
		m_nContinueDifficulty = m_nDifficulty;
		m_nContinueLastLevelOnDifficulty = m_nCurrLevelOnDifficulty;
		switch(m_nDifficulty)
		{
		case CGameDef.DIFFICULTY_EASY:	    		
	    	if (m_nLastLevelEasy < m_nCurrLevel){		    		
	    		setPreferenceInt("LastLevelEasy", m_nCurrLevel);		    		
	    		m_nLastLevelEasy = m_nCurrLevel;
	    	}
	    	break;
		case CGameDef.DIFFICULTY_NORMAL:	    		
	    	if (m_nLastLevelNormal < m_nCurrLevel){		    		
	    		setPreferenceInt("LastLevelNormal", m_nCurrLevel);		    		
	    		m_nLastLevelNormal = m_nCurrLevel;
	    	}
	    	break;
		case CGameDef.DIFFICULTY_HARD:	    		
	    	if (m_nLastLevelHard < m_nCurrLevel){		    		
	    		setPreferenceInt("LastLevelHard", m_nCurrLevel);		    		
	    		m_nLastLevelHard = m_nCurrLevel;
	    	}
	    	break;	    	    	
		}
    }
    
}
