package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

/**
 * This class will show a preference activity to set game options such as the control method.
*/
public class COptionsActivity extends PreferenceActivity 
{
	private ListPreference method;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        //Set the right name, and private access mode, for the prefs file
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
    	getPreferenceManager().setSharedPreferencesName("AlienRescue_Storage");
        
        //Load settings
        addPreferencesFromResource(R.layout.options);

        //Find the prefs' views
        method = (ListPreference)getPreferenceManager().findPreference("ControlMethod");
        
        if(method != null)
        {
        	// Without a hardware keyboard, only the first two entries are kept. This drops the
        	// third, keyboard, choice from the list.
        	if(CGameDef.m_GameData.m_bHardwareKeyboard == false)
        	{
        		//Remove Keyboard Text
            	CharSequence options[] = method.getEntries();
            	String newoptions[] = new String[2];
            	newoptions[0] = (String) options[0];
            	newoptions[1] = (String) options[1];
            	method.setEntries(newoptions);
        	}
        	else
        	{
        		Resources res = getResources();
            	
        		//Get the current index of the selected Entry
            	int index = method.findIndexOfValue(method.getValue());
            	
            	//If the keyboard control method is selected
            	if(index == CGameDef.CONTROL_METHOD_KEYS)
            	{
            		method.setSummary(method.getSummary() + res.getString(R.string.options_keyboard_text));
            	}
            	
        		// The summary listener is installed only when a keyboard exists, because only then
        		// can index 2 be chosen.
        		method.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
        		{					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						Resources res = getResources();
						
						String newV = newValue.toString();
						
						//Get the index of the newly selected Entry
	                	int index = method.findIndexOfValue(newV);
	                	
						if(index == CGameDef.CONTROL_METHOD_KEYS)
						{
							method.setSummary(res.getString(R.string.options_control_method_summary) + res.getString(R.string.options_keyboard_text));
						}
						else
						{
							method.setSummary(res.getString(R.string.options_control_method_summary));
						}
						
						// Returning true accepts the change so it is saved.
						return true;
					}
				});
        	}
        } 
    }
	
	@Override
	/**
	Play the touch sound when the back button is pressed
	*/
	public boolean onKeyDown(int keycode, KeyEvent e) 
	{
		if (keycode == KeyEvent.KEYCODE_BACK) 
		{
			//Play touch sound
			if(CGameDef.m_GameData.m_bSoundEffects) 
			{
				CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
			}
		}
		
		// The sound plays first, then the default back handling closes the screen.
		return super.onKeyDown(keycode, e);
	}
}
