/*
 * Shows a story image and waits for a tap anywhere on a full-screen view, then opens either the
 * game or the level-done screen depending on m_bStoryBeforeLevel. The Back key is swallowed, so
 * the tap is the way onward.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CStoryActivity extends Activity
{
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);   
    setContentView(R.layout.story);
    
    
    // A zero ID keeps the layout's own background, and any other value is used as a drawable
    // resource for the story image.
    if ( CGameDef.m_GameData.m_nStoryID != 0 )
    {
      LinearLayout layout = (LinearLayout) findViewById( R.id.Story_Layout );
      layout.setBackgroundResource( CGameDef.m_GameData.m_nStoryID );      
    }
    
    m_InvisibleButton = findViewById(R.id.ImageView_Tap);
    if ( m_InvisibleButton != null )
      m_InvisibleButton.setOnClickListener(InvisibleButtonListener);    
  }
  
  public boolean onKeyDown(int keycode, KeyEvent e) 
  { 
    switch (keycode) 
    {
       case KeyEvent.KEYCODE_BACK:            
         return true;
    }

    return super.onKeyDown(keycode, e);
  }
  
  /**
   * Allows the user to click on the full screen in order to continue.
   */
  private View.OnClickListener InvisibleButtonListener = new View.OnClickListener() 
  {
    public void onClick(View v) 
    {
      Intent i;
      // When m_bStoryBeforeLevel is set, the game activity opens with GAME_CONTINUE set to false;
      // otherwise the level-done screen opens.
      if (CGameDef.m_GameData.m_bStoryBeforeLevel)
      {
        i = new Intent(getBaseContext(), CGameActivity.class);
        i.putExtra("GAME_CONTINUE", false);
      }
      else
      {
        i = new Intent(getBaseContext(), CLevelDoneActivity.class);      
      }
      
      startActivity(i);
      overridePendingTransition(0, 0);
    }
  };
  
  private View m_InvisibleButton;      //< Full screen invisible button.  
}
