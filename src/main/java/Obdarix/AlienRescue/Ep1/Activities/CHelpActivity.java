package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CHelpActivity extends Activity
{

	private int   m_nHelpScreen = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
       
    }
    
    // Clicking anywhere in the help screen leads us to the next screen or back to the menu (in case we are on the last screen)
    public boolean onTouchEvent (MotionEvent event)
    {
    	// Only ACTION_DOWN counts, so one tap advances one screen. Screen 2 swaps the background;
    	// the next tap closes help.
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
	    {
    		m_nHelpScreen++;
    		LinearLayout  layout = (LinearLayout)findViewById(R.id.Help_Layout);
    		
    		if (m_nHelpScreen > CGameDef.HELP_SCREENS)
    			finish();
    		else if (m_nHelpScreen == 2)
    		{
    			layout.setBackgroundResource(R.drawable.menu_background_help2);
    		}
	    }
	    
	    
	    // Every touch event is consumed.
	    return true;
    }
    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// Back plays the click sound if sound effects are on, then default handling closes the
    		// activity.
    		if (CGameDef.m_GameData.m_bSoundEffects)
            {
            	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
            }
    	}
    	
	    return super.onKeyDown(keyCode, event);
    }
}
