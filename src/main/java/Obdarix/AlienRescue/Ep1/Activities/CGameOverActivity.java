/*
 * Shows the game-over screen. In campaign mode the free-mode stat fields are hidden, and both the
 * retry and back-to-menu buttons stay active. In free mode the score, enemy and wave values from
 * CRanking.m_DisplayData are shown, the retry button is hidden and dropped, and a background task
 * is started for the leaderboard. Buttons respond only while the activity is resumed. Back-to-menu
 * plays a flicker and fade, and the end of the fade finishes the activity.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.Util.CMobclixRequester;
import Obdarix.ObdarixEngine.Util.CViewUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class CGameOverActivity  extends Activity
{
	/**
	 * In free mode m_RetryButton is set to null, and every later use checks for null first.
	 */
	private View 	        m_GameText, m_RetryButton, m_BackToMenuButton;
	/**
	 * True until onResume and again after onPause; both button listeners ignore clicks while it is
	 * set.
	 */
	private boolean  	    m_bPaused = true;
	
	private Animation 		m_ButtonFlickerAnimation;
	/**
	 * Two instances of the same fade are loaded so the title and the retry button each run their
	 * own. Only m_FadeOutAnimation gets the listener that finishes the activity.
	 */
	private Animation       m_FadeOutAnimation, m_OtherFadeOutAnimation;
	
	private TextView        m_TVScore, m_TVEnemies, m_TVWave;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameover);
        
        if (CGameDef.m_GameData.m_bSoundEffects)
        {
        	// The game-over sound plays only when sound effects are enabled.
        	CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_GAME_OVER);
        }
        
        m_GameText      = findViewById(R.id.ImageView_Game_Over);
        m_RetryButton   = findViewById(R.id.ImageView_RetryButton);
        m_BackToMenuButton = findViewById(R.id.ImageView_BackToMenuButton);
        m_TVScore		=  (TextView)findViewById(R.id.TextView_FMScore);
        m_TVEnemies		=  (TextView)findViewById(R.id.TextView_FMEnemies);
        m_TVWave		=  (TextView)findViewById(R.id.TextView_FMWave);
        
        CViewUtil.setFont(this, R.id.TextView_FMScore, "FrancoisOne.ttf");
        CViewUtil.setFont(this, R.id.TextView_FMEnemies, "FrancoisOne.ttf");
        CViewUtil.setFont(this, R.id.TextView_FMWave, "FrancoisOne.ttf");
        
        if (CGameDef.m_GameData.m_bCampaign)
        {
        	// Each view is checked for null because findViewById returns null when the layout has
        	// no view with that id.
        	if (m_TVScore != null)
        		m_TVScore.setVisibility(View.INVISIBLE);
        	if (m_TVEnemies != null)
        		m_TVEnemies.setVisibility(View.INVISIBLE);
        	if (m_TVWave != null)
        		m_TVWave.setVisibility(View.INVISIBLE);
        }
        else
        {
        	// The values are appended to whatever text the layout already holds.
        	if (m_TVScore != null)
        		m_TVScore.append(""+CRanking.m_DisplayData.m_nScoreFreeMode);
        	if (m_TVEnemies != null)
        		m_TVEnemies.append(""+CRanking.m_DisplayData.m_nNumEnemiesFreeMode);
        	if (m_TVWave != null)
        		m_TVWave.append(""+CRanking.m_DisplayData.m_nWaveFreeMode);
        	
        	// Hidden and then set to null, so the listener setup below and the later animation
        	// calls skip it.
        	m_RetryButton.setVisibility(View.INVISIBLE);
        	m_RetryButton = null;
        }
        
        if (m_RetryButton != null)
        	m_RetryButton.setOnClickListener(RetryButtonListener);
        if (m_BackToMenuButton != null)
        	m_BackToMenuButton.setOnClickListener(BackToMenuButtonListener);
        
        m_ButtonFlickerAnimation = AnimationUtils.loadAnimation(this, R.anim.button_flicker);
        m_FadeOutAnimation       = AnimationUtils.loadAnimation(this, R.anim.fade_out_buttons);
        m_OtherFadeOutAnimation  = AnimationUtils.loadAnimation(this, R.anim.fade_out_buttons);
        
        CMobclixRequester.requestAds(this, R.id.adView);
        
        if (!CGameDef.m_GameData.m_bCampaign)
        {
        	// Runs only in free mode. Any exception in the background work is printed, and the
        	// task returns null.
        	CUpdateOF  updateLeaderboard = new CUpdateOF();
            updateLeaderboard.execute();
        }
    }
	
	
	
	private class CUpdateOF extends AsyncTask<Integer, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... waitTimes)
		{
			try 
			{
				updateOpenFeintLeaderboard(CRanking.m_DisplayData.m_nScoreFreeMode);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
		}
	}
	
 
	private void updateOpenFeintLeaderboard(int nScore)
	{
	}

    
    
    
    
    
    private View.OnClickListener RetryButtonListener = new View.OnClickListener()
    {
    	public void onClick(View v)
		{ 
    		// Starts a new game with GAME_CONTINUE set to false, which supplies the extras
    		// CGameActivity reads. This screen is not finished here.
    		if (!m_bPaused)
    		{
				Intent  i = new Intent(getBaseContext(), CGameActivity.class);
				i.putExtra("GAME_CONTINUE", false);
				startActivity(i);
				overridePendingTransition(0, 0);
    		}
		}
	};
	
	
    private View.OnClickListener BackToMenuButtonListener = new View.OnClickListener()
    {
    	public void onClick(View v)
		{ 
    		if (!m_bPaused)
    		{
    			v.startAnimation(m_ButtonFlickerAnimation);
    			// The listener is attached before the fade starts, so the activity finishes when
    			// the title's fade ends. The retry button's fade has no listener.
    			m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(null));
    	    	
    			m_GameText.startAnimation(m_FadeOutAnimation);
    			if (m_RetryButton != null)
    				m_RetryButton.startAnimation(m_OtherFadeOutAnimation);
    		}
		}
	};
	
	
	private class CStartActivityAfterAnimation implements Animation.AnimationListener
	{
		CStartActivityAfterAnimation(Intent intent)
		{
		}
		
		public void onAnimationEnd(Animation animation)
		{
			// doesn't start an actvitiy but simply ends our current activity
			finish();
			overridePendingTransition(0, 0);
		}

		public void onAnimationRepeat(Animation animation)
		{
			
		}

		public void onAnimationStart(Animation animation)
		{
			
		}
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
      // Transitions are suppressed on return as well, and any fade or flicker left from an earlier
      // click is cleared from all three views.
      overridePendingTransition(0, 0);
      
      if (m_GameText != null)
    	  m_GameText.clearAnimation();
      if (m_RetryButton != null)
    	  m_RetryButton.clearAnimation();
      if (m_BackToMenuButton != null)
    	  m_BackToMenuButton.clearAnimation();
    }
    
}
