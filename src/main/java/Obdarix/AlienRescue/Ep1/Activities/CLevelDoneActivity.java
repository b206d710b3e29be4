/*
 * Shows the level-complete screen: onCreate fills the stars, the score, the rescued-alien count
 * and the unlocked-achievement lines from CRanking.m_DisplayData and CGameDef.m_GameData. It also
 * hides the continue button on the last level, requests ads and starts a background task. Continue
 * advances the shared level index and starts CGameActivity. Back-to-menu fades the views out and
 * finishes this activity when the logo's fade ends. Both click listeners return at once while
 * m_bPaused is true, so clicks act only between onResume and onPause.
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
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Activity class for the leveldone menu.
 */
public class CLevelDoneActivity extends Activity{

	// number of achievement text views
	private static final int NUM_ACHIEVEMENTS = 6;

	// pause flag
	private boolean m_bPaused = true;
	
	// logo and buttons
	private View m_LevelLogo;
	/**
	 * Becomes null in onCreate on the last level; later code checks for null before touching it.
	 */
	private View m_ContinuePlayButton;
	private View m_BackToMenuButton;
	
	// animations
	private Animation m_ButtonFlickerAnimation;
	/**
	 * Both fields load the same resource as separate instances. Only this one gets an end
	 * listener, so only the logo's fade finishes the activity and the other views' fades cannot
	 * trigger it.
	 */
	private Animation m_FadeOutAnimation;
	private Animation m_OtherFadeOutAnimation;

	// level complete text views
	private TextView m_TVScore;
	private TextView m_TVAliens;
	/**
	 * Slots 0 to 5 map to TextView_A01 through TextView_A06, in that order.
	 */
	private TextView [] m_TVs = new TextView[NUM_ACHIEVEMENTS];
	private TextView m_TVRanking;
	private ImageView m_Star1;
	private ImageView m_Star2;
	private ImageView m_Star3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leveldone);
		// The level-done sound plays only when sound effects are enabled in the shared game data.
		if(CGameDef.m_GameData.m_bSoundEffects)
			CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_LEVEL_DONE);
		// get our object
		m_LevelLogo = findViewById(R.id.ImageView_LevelDone);
		m_ContinuePlayButton = findViewById(R.id.ImageView_ContinuePlayButton);
		m_BackToMenuButton = findViewById(R.id.ImageView_BackToMenuButton);
		m_Star1 = (ImageView)findViewById(R.id.ImageView_Star1);
		m_Star2 = (ImageView)findViewById(R.id.ImageView_Star2);
		m_Star3 = (ImageView)findViewById(R.id.ImageView_Star3);
		
		// check if last level
		if(CGameDef.m_GameData.m_nCurrLevelOnDifficulty==CGameDef.NUMBER_OF_LEVELS){
			// Hiding and nulling the button means no listener is attached to it and the back
			// handler skips its fade.
			m_ContinuePlayButton.setVisibility(View.INVISIBLE);
			m_ContinuePlayButton = null;
		}
		
		if(m_ContinuePlayButton != null)
			m_ContinuePlayButton.setOnClickListener(ContinuePlayButtonListener);
		if(m_BackToMenuButton != null)
			m_BackToMenuButton.setOnClickListener(BackToMenuButtonListener);
		
		// show stars
		if(CRanking.m_DisplayData.m_nProcent>=30){
			// Stars fill at 30, 60 and 90 percent; for example 75 percent lights stars 1 and 2,
			// and star 3 keeps its layout image.
			if(m_Star1 != null)
				m_Star1.setImageResource(R.drawable.level_star);
		}
		if(CRanking.m_DisplayData.m_nProcent>=60){
			if(m_Star2 != null)
				m_Star2.setImageResource(R.drawable.level_star);
		}
		if(CRanking.m_DisplayData.m_nProcent>=90){
			if(m_Star3 != null)
				m_Star3.setImageResource(R.drawable.level_star);
		}
		
		// set fonts
		CViewUtil.setFont(this, R.id.TextView_Score, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_Aliens, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_Check, "FrancoisOne.ttf");
		
		CViewUtil.setFont(this, R.id.TextView_A01, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_A02, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_A03, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_A04, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_A05, "FrancoisOne.ttf");
		CViewUtil.setFont(this, R.id.TextView_A06, "FrancoisOne.ttf");
		
		// get relevant textviews
		m_TVScore = (TextView)findViewById(R.id.TextView_Score);
		if(m_TVScore != null)
			m_TVScore.setText("Level Completed  "+CRanking.m_DisplayData.m_nProcent+"%");
		
		m_TVAliens = (TextView)findViewById(R.id.TextView_Aliens);
		if(m_TVAliens != null){
			// The total is read from CRanking.m_nNumAliens at the current level minus one, so
			// level 1 reads index 0 and the level index is treated as 1-based.
			m_TVAliens.setText("Rescued Aliens  "+
					CRanking.m_DisplayData.m_nNumAliens+"/"+
					CRanking.m_nNumAliens[CGameDef.m_GameData.m_nCurrLevelOnDifficulty-1]);
		}

		m_TVs[0] = (TextView)findViewById(R.id.TextView_A01);
		m_TVs[1] = (TextView)findViewById(R.id.TextView_A02);
		m_TVs[2] = (TextView)findViewById(R.id.TextView_A03);
		m_TVs[3] = (TextView)findViewById(R.id.TextView_A04);
		m_TVs[4] = (TextView)findViewById(R.id.TextView_A05);
		m_TVs[5] = (TextView)findViewById(R.id.TextView_A06);

		m_TVRanking = (TextView)findViewById(R.id.TextView_Check);
		
		// set achievements
		for(int i=0; i<NUM_ACHIEVEMENTS; i++)
		{
			if(m_TVs[i] != null)
			{
				// The first m_nNumAchievs slots show text and the rest are hidden; with 2
				// achievements, slots 0 and 1 show and slots 2 to 5 are invisible.
				if(i < CRanking.m_DisplayData.m_nNumAchievs)
				{
					m_TVs[i].setText("Unlocked:  "+CRanking.m_DisplayData.m_Achievs[i]);
				}else
				{
					m_TVs[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// move the ranking text into the first free achievement slot
		if( (CRanking.m_DisplayData.m_nNumAchievs<NUM_ACHIEVEMENTS) &&
			(m_TVRanking != null) && (m_TVs[CRanking.m_DisplayData.m_nNumAchievs] != null))
		{
			// The ranking line moves into the slot right after the last achievement; with 2
			// achievements it shows in slot 2 and its own view is hidden. When all six slots are
			// taken, the ranking keeps its own view.
			m_TVs[CRanking.m_DisplayData.m_nNumAchievs].setText(m_TVRanking.getText());
			m_TVs[CRanking.m_DisplayData.m_nNumAchievs].setVisibility(View.VISIBLE);
			m_TVRanking.setVisibility(View.INVISIBLE);
		}
		
		// load animations
		m_ButtonFlickerAnimation = AnimationUtils.loadAnimation(this,R.anim.button_flicker);
		m_FadeOutAnimation = AnimationUtils.loadAnimation(this,R.anim.fade_out_buttons);
		m_OtherFadeOutAnimation = AnimationUtils.loadAnimation(this,R.anim.fade_out_buttons);
		
		// get reference to the adview and give it to singleton
		CMobclixRequester.requestAds(this, R.id.adView);
		
		// run the achievement update in the background
		CUpdateOF updateAchievs = new CUpdateOF();
		// execute runs doInBackground off the UI thread, so onCreate returns without waiting for
		// it.
		updateAchievs.execute();
	}
	
	/**
	 * Walks the achievement states; the OpenFeint update itself is disabled.
	 */
	private void updateOpenFeintAchievements()
	{
		for(int i=0; i<CGameDef.ACHIEVEMENTS_NUM; i++)
		{
			if(CRanking.m_Data.m_nAchivDone[i]!=102)
			{
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Setting the flag here blocks both click listeners while the activity is not in the
		// foreground.
		m_bPaused = true;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag is what enables the buttons, because m_bPaused starts as true.
		m_bPaused = false;
		
		// prevent the system animations played by switch activity
		overridePendingTransition(0,0);
		
		
	}
	
	/**
	 * Listener for continue button.
	 */
	private View.OnClickListener ContinuePlayButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// if game on pause, return
			if(m_bPaused)
				return;
			
			// continue up in level list
			CGameDef.m_GameData.m_nCurrLevelOnDifficulty++;
			// The increment must come first because getCurrentLevel derives the level from the
			// updated index. The button is hidden on the last level, so this path never moves the
			// index past NUMBER_OF_LEVELS.
			CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
			// start game activity
			startGameActivity();
		}
	};
	
	/**
	 * Listener for back to menu button.
	 */
	private View.OnClickListener BackToMenuButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// if game on pause, return
			if(m_bPaused)
				return;
			
			// start the animation
			v.startAnimation(m_ButtonFlickerAnimation);
			// The finish is tied to the logo's fade alone, so the activity ends when that
			// animation completes, not when the click is handled.
			m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(null));
			m_LevelLogo.startAnimation(m_FadeOutAnimation);
			m_Star1.startAnimation(m_OtherFadeOutAnimation);
			m_Star2.startAnimation(m_OtherFadeOutAnimation);
			m_Star3.startAnimation(m_OtherFadeOutAnimation);
			m_TVScore.startAnimation(m_OtherFadeOutAnimation);
			m_TVAliens.startAnimation(m_OtherFadeOutAnimation);
			// Only visible achievement views are faded, which leaves the slots hidden in onCreate
			// untouched.
			if(m_TVs[0].getVisibility()==View.VISIBLE)
				m_TVs[0].startAnimation(m_OtherFadeOutAnimation);
			if(m_TVs[1].getVisibility()==View.VISIBLE)
				m_TVs[1].startAnimation(m_OtherFadeOutAnimation);
			if(m_TVs[2].getVisibility()==View.VISIBLE)
				m_TVs[2].startAnimation(m_OtherFadeOutAnimation);
			if(m_TVs[3].getVisibility()==View.VISIBLE)
				m_TVs[3].startAnimation(m_OtherFadeOutAnimation);
			if(m_TVs[4].getVisibility()==View.VISIBLE)
				m_TVs[4].startAnimation(m_OtherFadeOutAnimation);
			if(m_TVs[5].getVisibility()==View.VISIBLE)
				m_TVs[5].startAnimation(m_OtherFadeOutAnimation);
			// After the ranking text has moved into a free slot, this view is invisible and is
			// skipped.
			if(m_TVRanking.getVisibility()==View.VISIBLE)
				m_TVRanking.startAnimation(m_OtherFadeOutAnimation);
			// This is null on the last level, where the continue button was hidden.
			if(m_ContinuePlayButton!=null)
				m_ContinuePlayButton.startAnimation(m_OtherFadeOutAnimation);
		}
	};
	
	/**
	 * Starts the game activity.
	 */
	private void startGameActivity(){
		Intent intent = new Intent(getBaseContext(), CGameActivity.class);
		// Passes GAME_CONTINUE as false to the game activity, alongside the level index already
		// updated by the continue listener.
		intent.putExtra("GAME_CONTINUE", false);
		startActivity(intent);
		// prevent the system animations played by switch activity
		overridePendingTransition(0,0);
	}
			
	/**
	 * Animation listener that finishes this activity when the animation ends.
	 */
	private class CStartActivityAfterAnimation implements Animation.AnimationListener
	{
		CStartActivityAfterAnimation(Intent intent)
		{}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// finish ends this screen, and the zero transition suppresses the system animation,
			// matching the other screen switches.
			finish();
			overridePendingTransition(0,0);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
        }
        
		@Override
		public void onAnimationStart(Animation animation) {
        }
		
	}
	
	/**
	 * A class extending asynctask, used to run the achievement update in the background.
	 */
	private class CUpdateOF extends AsyncTask<Integer,Void,Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			try{
				// Any exception is caught and printed here, so a failure ends the task quietly and
				// never reaches the UI thread.
				updateOpenFeintAchievements();
			}catch(Exception e){e.printStackTrace();}
			
			// The null result goes to onPostExecute, which does nothing beyond the base call.
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);
		}
	}
}
