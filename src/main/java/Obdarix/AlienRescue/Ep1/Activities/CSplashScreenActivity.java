/*
 * Shows the splash image for CGameDef.SPLASHSCREEN_SLEEP milliseconds, then fades the background
 * view out and opens the main menu when the fade ends. The wait runs on a background task whose
 * completion starts the animation, and the animation's listener starts the next activity, so the
 * menu opens only after both the wait and the fade have finished.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class CSplashScreenActivity extends Activity 
{
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splashscreen);
    m_BackgroundView = findViewById(R.id.ImageView_SplashScreen);
    m_FadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);    
    Intent mainMenuIntent = new Intent(getBaseContext(), CMainMenuActivity.class);    
    // The listener is attached before the task starts, so it is in place whenever the fade begins.
    m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(mainMenuIntent));    
    CSplashDisplayer displaySplash = new CSplashDisplayer();
    displaySplash.execute();    
  }
  
  private class CSplashDisplayer extends AsyncTask<Integer, Void, Integer> 
  {
    @Override
    protected Integer doInBackground(Integer... waitTimes)
    {
      try 
      {
        // Sleeping off the UI thread keeps the screen responsive, and an interrupt only logs the
        // error and lets the fade start early.
        Thread.sleep(CGameDef.SPLASHSCREEN_SLEEP);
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
      
      // onPostExecute runs on the UI thread, where views may be animated.
      m_BackgroundView.startAnimation(m_FadeOutAnimation);      
    }
  }
  
  private class CStartActivityAfterAnimation implements Animation.AnimationListener
  {
    CStartActivityAfterAnimation(Intent intent)
    {
      m_Intent = intent;
    }
    
    public void onAnimationEnd(Animation animation) 
    {
      startActivity(m_Intent);
      overridePendingTransition(0, 0);      
    }

    public void onAnimationRepeat(Animation animation) 
    {
      
    }

    public void onAnimationStart(Animation animation) 
    {
      
    }
    
    private Intent m_Intent;
  }
  
  private Animation m_FadeOutAnimation;  //< The fade out animation.
  private View m_BackgroundView;         //< This is the view supposed to fade out which is the background.
}
