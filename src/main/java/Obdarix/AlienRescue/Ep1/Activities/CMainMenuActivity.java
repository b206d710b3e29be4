/*
 * Runs the game's main menu and routes the player to the campaign, free mode, options, ranking,
 * help or credits screens. onCreate inflates the layout, records whether a hardware QWERTY
 * keyboard is present, wires one click listener per button, loads the animations, loads the high
 * score table, starts ads, analytics and logging, and may show a promotion dialog. A button click
 * plays the click sound, flickers that button and fades out the logo and the other buttons; the
 * game moves to the next screen only when the logo's fade ends. The m_bPaused flag gates every
 * click: onResume clears it, and onPause or any click sets it, so a second tap during a transition
 * does nothing.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CCustomDialog;
import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.Util.CGoogleAnalyticsTracker;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Util.CMobclixRequester;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Main menu of the game class
 */
public class CMainMenuActivity extends Activity
{
	/**
	 * Played on the button that was tapped, while the other views fade out.
	 */
	private Animation m_ButtonFlickerAnimation = null;
	/**
	 * Applied only to the logo, and it is the only animation that carries the listener that starts
	 * the next activity. It is loaded as its own instance, separate from m_OtherFadeOutAnimation,
	 * so the listener is tied to the logo's fade alone.
	 */
	private Animation m_FadeOutAnimation = null;
	private Animation m_OtherFadeOutAnimation = null;
	
	//Ignore button clicks while the activity is paused or a transition is running
	private boolean	m_bPaused = true;
	
	/**
	 * Looked up in onCreate and null if the layout has no matching id. onCreate and onResume check
	 * for null before using them.
	 */
	private View m_GameLogo = null;
	private View m_CampaignButton = null;
	private View m_FreeModeButton = null;
	private View m_OptionsButton = null;
	private View m_RankingButton = null;
	private View m_HelpButton = null;
	private View	m_CreditsButton = null; 

	/**
	 * Starts the stored intent once the animation it listens to has finished. This lets the menu's
	 * fade-out act as the screen transition.
	 */
	private class CStartActivityAfterAnimation implements Animation.AnimationListener
	{
		private Intent m_Intent;

		CStartActivityAfterAnimation(Intent intent)
		{
			m_Intent = intent;
		}

		public void onAnimationEnd(Animation animation)
		{
			//Start new activity
			startActivity(m_Intent);
			// Passing 0 for both animations turns off the system window animation, so the fade
			// already played is the only visible transition.
			overridePendingTransition(0, 0);
		}

		public void onAnimationRepeat(Animation animation){}
		public void onAnimationStart(Animation animation){}
	}
	
	/**
	 * Campaign button: sets the shared m_bCampaign flag to true and opens CCampaignActivity after
	 * the fade.
	 */
	private View.OnClickListener CampaignButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(m_bPaused == false)
			{
				//Google Analytics Tracking
				CGoogleAnalyticsTracker.getInstance("UA-00000000-0").trackActivity("/AlienRescueStoryMode");				
										
				//Play touch sound
				if(CGameDef.m_GameData.m_bSoundEffects) {
					CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
				}
				
				//Set the Intent
				Intent i = new Intent(getBaseContext(), CCampaignActivity.class);
				
				//Set campaign mode status
				CGameDef.m_GameData.m_bCampaign = true;
				
				//Start the button animation
				v.startAnimation(m_ButtonFlickerAnimation);
				
				//Start the other buttons animations
				m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));
				// The listener is attached just before the logo's animation starts, so it is in
				// place when that fade ends. Each click replaces the listener set by the previous
				// click.
				m_GameLogo.startAnimation(m_FadeOutAnimation);
				m_FreeModeButton.startAnimation(m_OtherFadeOutAnimation);
				m_OptionsButton.startAnimation(m_OtherFadeOutAnimation);
				m_RankingButton.startAnimation(m_OtherFadeOutAnimation);
				m_HelpButton.startAnimation(m_OtherFadeOutAnimation);
				m_CreditsButton.startAnimation(m_OtherFadeOutAnimation);
				
				// Stays true until onResume runs again, so taps made during the fade or after
				// returning too early are ignored.
				m_bPaused = true;
			}
		}
	};
	
	/**
	 * Free mode button: the same sequence as the campaign button, but it sets m_bCampaign to false
	 * and opens CFreeModeActivity.
	 */
	private View.OnClickListener FreeModeButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(m_bPaused == false)
			{
				//Google Analytics Tracking
				CGoogleAnalyticsTracker.getInstance("UA-00000000-0").trackActivity("/AlienRescueFreeMode");
				
				//Play touch sound
				if(CGameDef.m_GameData.m_bSoundEffects) {
					CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
				}
				
				//Set the Intent
				Intent i = new Intent(getBaseContext(), CFreeModeActivity.class);
				
				//Set free mode status
				CGameDef.m_GameData.m_bCampaign = false;
				
				//Start the button animation
				v.startAnimation(m_ButtonFlickerAnimation);
				
				//Start the other buttons animations
				m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));
				m_GameLogo.startAnimation(m_FadeOutAnimation);
				m_CampaignButton.startAnimation(m_OtherFadeOutAnimation);
				m_OptionsButton.startAnimation(m_OtherFadeOutAnimation);
				m_RankingButton.startAnimation(m_OtherFadeOutAnimation);
				m_HelpButton.startAnimation(m_OtherFadeOutAnimation);
				m_CreditsButton.startAnimation(m_OtherFadeOutAnimation);
				
				m_bPaused = true;
			}
		}
	};

	/**
	 * Options button: opens COptionsActivity. It does not touch the campaign flag.
	 */
	private View.OnClickListener OptionsButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(m_bPaused == false)
			{
				//Play touch sound
				if(CGameDef.m_GameData.m_bSoundEffects) {
					CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
				}

				//Set the Intent
				Intent i = new Intent(getBaseContext(), COptionsActivity.class);

				//Start the button animation
				v.startAnimation(m_ButtonFlickerAnimation);

				//Start the other buttons animations
				m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));
				m_GameLogo.startAnimation(m_FadeOutAnimation);
				m_CampaignButton.startAnimation(m_OtherFadeOutAnimation);
				m_FreeModeButton.startAnimation(m_OtherFadeOutAnimation);
				m_RankingButton.startAnimation(m_OtherFadeOutAnimation);
				m_HelpButton.startAnimation(m_OtherFadeOutAnimation);
				m_CreditsButton.startAnimation(m_OtherFadeOutAnimation);
				
				m_bPaused = true;
			}
		}
	};
	
	private View.OnClickListener RankingButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ranking button: opens CRankingActivity. This handler raises m_bPaused before
			// starting the animations rather than after them. Because clicks run on the UI thread,
			// the outcome is the same as in the other handlers.
			if(m_bPaused == false)
			{
				//Flag the activity to avoid animation conflicts
				m_bPaused = true;
				
				//Play touch sound
				if(CGameDef.m_GameData.m_bSoundEffects) {
					CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
				}

				//Set the Intent
				Intent i = new Intent(getBaseContext(), CRankingActivity.class);

				//Start the button animation
				v.startAnimation(m_ButtonFlickerAnimation);

				//Start the other buttons animations
				m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));
				m_GameLogo.startAnimation(m_FadeOutAnimation);
				m_CampaignButton.startAnimation(m_OtherFadeOutAnimation);
				m_FreeModeButton.startAnimation(m_OtherFadeOutAnimation);
				m_OptionsButton.startAnimation(m_OtherFadeOutAnimation);
				m_HelpButton.startAnimation(m_OtherFadeOutAnimation);
				m_CreditsButton.startAnimation(m_OtherFadeOutAnimation);
			}
		}
	};
	
	/**
	 * Help button: opens CHelpActivity with the same fade sequence.
	 */
	private View.OnClickListener HelpButtonListener = 
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(m_bPaused == false)
					{
						//Play touch sound
						if(CGameDef.m_GameData.m_bSoundEffects)
						{
							CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
						}
		
						//Set the Intent
						Intent i = new Intent(getBaseContext(), CHelpActivity.class);
		
						//Start the button animation
						v.startAnimation(m_ButtonFlickerAnimation);
		
						//Start the other buttons animations
						m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));
						m_GameLogo.startAnimation(m_FadeOutAnimation);
						m_CampaignButton.startAnimation(m_OtherFadeOutAnimation);
						m_FreeModeButton.startAnimation(m_OtherFadeOutAnimation);
						m_OptionsButton.startAnimation(m_OtherFadeOutAnimation);
						m_RankingButton.startAnimation(m_OtherFadeOutAnimation);
						m_CreditsButton.startAnimation(m_OtherFadeOutAnimation);
						
						m_bPaused = true;
					}
				}
			};
			
	/**
	 * Credits button: opens CCreditsActivity. Every view except the credits button fades out.
	 */
	private View.OnClickListener CreditsButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			if(m_bPaused == false)
			{
				//Play touch sound
				if(CGameDef.m_GameData.m_bSoundEffects)
				{
					CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
				}
	
				//Set the Intent
				Intent i = new Intent(getBaseContext(), CCreditsActivity.class);
	
				//Start the button animation
				v.startAnimation(m_ButtonFlickerAnimation);
	
				//Start the other buttons animations
				m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));
				m_GameLogo.startAnimation(m_FadeOutAnimation);
				m_CampaignButton.startAnimation(m_OtherFadeOutAnimation);
				m_FreeModeButton.startAnimation(m_OtherFadeOutAnimation);
				m_OptionsButton.startAnimation(m_OtherFadeOutAnimation);
				m_RankingButton.startAnimation(m_OtherFadeOutAnimation);
				m_HelpButton.startAnimation(m_OtherFadeOutAnimation);
	
				m_bPaused = true;
			}
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.mainmenu);
        
        //Check if a hardware keyboard is present
        if(getResources().getConfiguration().keyboard == 
        	Configuration.KEYBOARD_QWERTY)
      	{
      		// COptionsActivity reads this flag. When it is false, that screen cuts the control
      		// method list down to its first two entries.
      		CGameDef.m_GameData.m_bHardwareKeyboard = true;
      	}
      	else
      	{
      		CGameDef.m_GameData.m_bHardwareKeyboard = false;
      	}
        
        //Set views and buttons
        m_GameLogo = findViewById(R.id.ImageView_GameLogo);
        m_CampaignButton = findViewById(R.id.ImageView_CampaignButton);
        m_FreeModeButton = findViewById(R.id.ImageView_FreeModeButton);
        m_OptionsButton = findViewById(R.id.ImageView_OptionsButton);
        m_RankingButton = findViewById(R.id.ImageView_RankingButton);
        m_HelpButton = findViewById(R.id.ImageView_HelpButton);
        m_CreditsButton = findViewById(R.id.ImageView_CreditsButton);
        
        // Each listener is attached only when its view was found, so a layout without some button
        // still loads.
        if(m_CampaignButton != null)
        {
        	m_CampaignButton.setOnClickListener(CampaignButtonListener);
        }
        
        if(m_FreeModeButton != null)
        {
        	m_FreeModeButton.setOnClickListener(FreeModeButtonListener);
        }
        
        if(m_OptionsButton != null)
        {
        	m_OptionsButton.setOnClickListener(OptionsButtonListener);
        }
        
        if(m_RankingButton != null)
        {
        	m_RankingButton.setOnClickListener(RankingButtonListener);
        }
        
        if(m_HelpButton != null)
        {
        	m_HelpButton.setOnClickListener(HelpButtonListener);
        }
        
        if(m_CreditsButton != null)
        {
        	m_CreditsButton.setOnClickListener(CreditsButtonListener);
        }
        
        //Initialize animations
        m_ButtonFlickerAnimation = AnimationUtils.loadAnimation(this, R.anim.button_flicker);
        m_FadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_buttons);
        // Loaded from the same resource as m_FadeOutAnimation but as a separate object, so it
        // carries no listener. The buttons that fade out all share this one instance.
        m_OtherFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_buttons);
        
		//Load high score table
		CRanking.load(this);
		
		//Request for ads
		CMobclixRequester.requestAds(this, R.id.adView);
		
		//Initialize Google Analytics Tracker
		initGoogleAnalytics();
		
		//Log app's logs
		CLog.startLogcatLogger();
		
		// onCreateDialog builds this dialog only while the stored preference is true. Otherwise it
		// returns null and nothing is shown.
		showStoryDoodleDlg();
    }
    
    /**
     * Passes the application context rather than the activity, so the tracker is not bound to this
     * menu's lifetime.
     */
    private void initGoogleAnalytics()
	{
		//Start the GA Tracker
		CGoogleAnalyticsTracker.getInstance("UA-00000000-0").startTracker(getApplicationContext());
	}

    @Override
    protected void onDestroy() 
    {		
	    // Stop the analytics tracking
		if (isFinishing()) 
		{
			// isFinishing is true only when the activity is really closing, not when it is
			// destroyed for a configuration change, so tracking is not stopped by a screen
			// rotation.
			CGoogleAnalyticsTracker.getInstance("UA-00000000-0").stopTracker();
		}

		super.onDestroy();
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();
    	
    	// Blocks button handling while another activity covers the menu.
    	m_bPaused = true;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Clicks are allowed again only once the menu is back in the foreground.
		m_bPaused = false;
		
		//Load prefs
		CGameDef.m_GameData.getPreferences(this);
		
		//Hide transition
		overridePendingTransition(0, 0);
		
		//Clear background buttons animation
		if(m_GameLogo != null)
		{
			// Removes any animation still attached from the last transition, so the logo and
			// buttons are drawn normally again after returning from another screen.
			m_GameLogo.clearAnimation();
		}
		
		if(m_CampaignButton != null)
		{
			m_CampaignButton.clearAnimation();
		}
		
		if(m_FreeModeButton != null)
		{
			m_FreeModeButton.clearAnimation();
		}
		
		if(m_OptionsButton != null)
		{
			m_OptionsButton.clearAnimation();
		}
		
		if(m_RankingButton != null)
		{
			m_RankingButton.clearAnimation();
		}
		
		if(m_HelpButton != null)
		{
			m_HelpButton.clearAnimation();
		}
		
		if(m_CreditsButton != null)
		{
			m_CreditsButton.clearAnimation();
		}
		
		//Google Analytics Tracking
		CGoogleAnalyticsTracker.getInstance("UA-00000000-0").trackActivity("/AlienRescueMainMenuActivity");
		
		//Google Analytics Tracking
		try 
		{
			// Looks up this app's own package to report its version name. If the lookup throws,
			// only that version hit is skipped.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			CGoogleAnalyticsTracker.getInstance("UA-00000000-0").trackActivity("/AlienRescueVersion-" + versionName);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			
		}
	}
	
	@Override
	/**
	Pop a dialog when the back button is pressed. Quit the game, or cancel quit
	
	*/
	public boolean onKeyDown(int keycode, KeyEvent e) 
	{
		// Only the back key is handled here. Every other key goes on to the default handling.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			//Play touch sound
			if(CGameDef.m_GameData.m_bSoundEffects) {
				CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
			}
			// The key is consumed, so the default handling does not close the menu behind the
			// quit dialog.
			showDialog(CGameDef.DIALOGID_QUIT_GAME);	//Pop the quit dialog
			return true;
		}
		return super.onKeyDown(keycode, e);
	}
	
	
	/**
	 * Activity keeps managed dialogs, calling this only the first time an id is shown in this
	 * instance and reusing the result afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		if(id == CGameDef.DIALOGID_QUIT_GAME)
		{
			CCustomDialog cd = 
				new CCustomDialog(this, R.style.dialog_quit);
			cd.useLayout(R.layout.dialogquit, null, null);
			dialog = cd;
		}

		// The preference is read only when this dialog is first created. If it is false, dialog
		// stays null and nothing is shown.
		if(id == CGameDef.DIALOGID_STORYDOODLE && getShowStoryDoodleDialogAtStartup())
		{
			CCustomDialog cd = 
					new CCustomDialog(this);
				cd.useLayout(R.layout.storydoodle_dlg, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the store page first, then clears the preference so later launches
						// no longer build this dialog.
						openPlayStore();
						setShowStoryDoodleDialogAtStartup(false);
					}
				}, null);
				dialog = cd;
		}
		
		return dialog;
	}
	
	private boolean isNetworkConnection()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	private void showStoryDoodleDlg()
	{
		showDialog(CGameDef.DIALOGID_STORYDOODLE);
	}
	
	/**
	 * Builds an ACTION_VIEW intent from a link string resource and leaves it to the system to pick
	 * an app that can open it.
	 */
	private void openPlayStore()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getString(R.string.storydoodle_market_link)));
		startActivity(intent);
	}
	
	/**
	 * Writes to the same preferences file name that COptionsActivity uses. commit writes the
	 * change synchronously before it returns.
	 */
	private void setShowStoryDoodleDialogAtStartup(boolean show) {
		SharedPreferences prefs
                 = getSharedPreferences("AlienRescue_Storage",MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREFERENCES_SHOW_STORYDOODLE_DLG", show);
        editor.commit();
	}
	
	private boolean getShowStoryDoodleDialogAtStartup()
	{
		SharedPreferences prefs
        = getSharedPreferences("AlienRescue_Storage",MODE_PRIVATE);
		
		// Defaults to true when the key has never been written, so the dialog is shown on a first
		// run.
		return prefs.getBoolean("PREFERENCES_SHOW_STORYDOODLE_DLG", true);
	}
}
