package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Shows the logo for 2 seconds, then opens the splash screen, unless the activity is stopped when
 * the wait ends.
 */
public class CObdarixLogoActivity extends Activity 
{
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rombotslogo);
    // Menu sounds are loaded here, before the wait starts.
    CGameDef.m_GameData.loadMenuSounds(this);    
    CLogoDisplayer displayLogo = new CLogoDisplayer();
    displayLogo.execute();    
  }
  
  @Override
  protected void onPause() 
  {
    super.onPause();
    m_bPaused = true;
  }  
  
  @Override
  protected void onResume() 
  {
    super.onResume();
    m_bPaused = false;
    // Returning before the wait ends lets the splash screen open as planned.
    m_bStop = false;
    overridePendingTransition(0, 0);    
  }  
  
  @Override
  protected void onStop() 
  {
    super.onStop();
    // Checked in onPostExecute, so leaving during the wait does not launch the splash screen.
    m_bStop = true;
  }
  
  private void startSplashScreenActivity()
  {
    Intent i = new Intent(getBaseContext(), CSplashScreenActivity.class);
    startActivity(i);
    overridePendingTransition(0, 0);
  }
  
  private class CLogoDisplayer extends AsyncTask<Integer, Void, Integer> 
  {
    @Override
    protected Integer doInBackground(Integer... waitTimes)
    {
      try 
      {
        // The wait runs off the UI thread, so the logo stays drawn. An interrupt only ends the
        // wait early.
        Thread.sleep(CGameDef.ROMBOTSTEAM_LOGO_SLEEP);
      } 
      catch (InterruptedException e) 
      {
        e.printStackTrace();
      }
      
      return null;
    }
    
    protected void onPostExecute(Integer result) 
    {
      super.onPostExecute(result);
      
      if ( !m_bStop )
      {
        startSplashScreenActivity();      
      }
    }
  }
  
  private boolean m_bPaused = true;     //< If true the activity is paused.  
  private boolean m_bStop = false;      //< If true the activity has been stopped.
}
