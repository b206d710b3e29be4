/*
 * Shows the campaign menu. Continue resumes the saved campaign position, Easy, Normal and Hard
 * choose a difficulty and open the level screen after a fade, and Back closes the menu. Difficulty
 * and level are written into the shared CGameDef.m_GameData before the next activity starts, so
 * they are passed that way and not through the intent. m_bPaused blocks clicks from the moment one
 * is accepted until the next onResume. With Zeemote enabled, Continue first opens the controller
 * connection UI and records a pending launch in m_nLevelToStart. onResume then starts the game, or
 * disconnects a connected controller when no launch is pending.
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.zeemote.zc.ui.android.ControllerAndroidUi;

public class CCampaignActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign);

        m_SelectText = findViewById(R.id.ImageView_SelectDifficulty);
        m_ContinueButton = findViewById(R.id.ImageView_ContinueButton);
        m_EasyButton = findViewById(R.id.ImageView_EasyButton);
        m_NormalButton = findViewById(R.id.ImageView_NormalButton);
        m_HardButton = findViewById(R.id.ImageView_HardButton);
        m_BackButton = findViewById(R.id.ImageView_BackButton);
        // Each listener is attached only if its view was found in the layout.
        if(m_ContinueButton != null){
            m_ContinueButton.setOnClickListener(ContinueButtonListener);
        }
        if(m_EasyButton != null){
            m_EasyButton.setOnClickListener(EasyButtonListener);
        }
        if(m_NormalButton != null){
            m_NormalButton.setOnClickListener(NormalButtonListener);
        }
        if(m_HardButton != null){
            m_HardButton.setOnClickListener(HardButtonListener);
        }
        if(m_BackButton != null){
            m_BackButton.setOnClickListener(BackButtonListener);
        }

        // Two separate fade-out instances come from the same resource. Only m_FadeOutAnimation
        // carries the navigation listener, so the other buttons can share m_OtherFadeOutAnimation
        // without starting the next activity more than once.
        m_ButtonFlickerAnimation = AnimationUtils.loadAnimation(this, R.anim.button_flicker);
        m_FadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_buttons);
        m_OtherFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_buttons);

        // Ads are requested into the layout's adView.
        CMobclixRequester.requestAds(this, R.id.adView);
    }

    //when activity is paused
    @Override
    protected void onPause() {
        super.onPause();
        // While paused, every click handler that checks the flag ignores taps.
        m_bPaused = true;
    }
    //when activity is resumed
    @Override
    protected void onResume() {
        super.onResume();
        // Clicks are accepted again only from this point, including on the first resume after
        // creation.
        m_bPaused = false;
        // Passing 0,0 suppresses the transition animation when the menu comes back into view.
        overridePendingTransition(0,0);

        // Any flicker or fade left on the views by a difficulty click is dropped before the menu
        // is used again.
        if(m_SelectText != null){
            m_SelectText.clearAnimation();
        }
        if(m_ContinueButton != null){
            m_ContinueButton.clearAnimation();
            // A value of 0 hides Continue. Its listener also checks visibility, so taps on the
            // hidden button do nothing.
            if(CGameDef.m_GameData.m_nLastLevelPlayed == 0){
                m_ContinueButton.setVisibility(View.INVISIBLE);
            }else{
                m_ContinueButton.setVisibility(View.VISIBLE);
            }
        }
        if(m_EasyButton != null){
            m_EasyButton.clearAnimation();
        }
        if(m_NormalButton != null){
            m_NormalButton.clearAnimation();
        }
        if(m_HardButton != null){
            m_HardButton.clearAnimation();
        }
        if(m_BackButton != null){
            m_BackButton.clearAnimation();
        }
        if(CGameDef.m_GameData.m_bZeemote){
            if(CGameDef.m_GameData.m_ZeemoteC.isConnected()){
                // -1 means no game launch is pending, so a controller still connected from earlier
                // is released; failures are swallowed.
                if(m_nLevelToStart == -1){
                    try{
                        CGameDef.m_GameData.m_ZeemoteC.disconnect();
                    }catch (Exception e){
                        //disconnect failures are ignored
                    }
                }
            }
            // A launch was recorded before the connection UI opened. Resuming afterwards starts
            // the game whether or not the controller connected.
            if(m_nLevelToStart != -1){
                startGameActivity();
            }
        }
    }

    //key events
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e){
        // Back only adds the click sound; the key then goes to the default Activity handling.
        switch(keycode){
            case KeyEvent.KEYCODE_BACK:
            {
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                break;
            }
        }
        return super.onKeyDown(keycode, e);
    }

    private OnClickListener ContinueButtonListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Both the pause flag and visibility are checked, so Continue does nothing while
            // hidden or after another choice was accepted.
            if(!m_bPaused && m_ContinueButton.getVisibility() == View.VISIBLE){
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                m_bPaused = true;
                CGameDef.m_GameData.m_nDifficulty = CGameDef.m_GameData.m_nContinueDifficulty;
                // The game resumes at the level after the last one finished. For example, a last
                // level of 3 gives 4.
                CGameDef.m_GameData.m_nCurrLevelOnDifficulty = CGameDef.m_GameData.m_nContinueLastLevelOnDifficulty + 1;
                // If the last finished level was already the final one, adding one passes
                // NUMBER_OF_LEVELS, so the final level is replayed instead.
                if(CGameDef.m_GameData.m_nCurrLevelOnDifficulty > CGameDef.NUMBER_OF_LEVELS){
                    CGameDef.m_GameData.m_nCurrLevelOnDifficulty = CGameDef.NUMBER_OF_LEVELS;
                }
                CGameDef.m_GameData.m_nCurrLevel = CGameDef.m_GameData.getCurrentLevel();
                CRanking.m_DisplayData.Reset();
                // With Zeemote, the launch is deferred. m_nLevelToStart becomes non-negative, and
                // onResume starts the game once the connection UI hands control back.
                if(CGameDef.m_GameData.m_bZeemote){
                    m_nLevelToStart = CGameDef.m_GameData.m_nCurrLevelOnDifficulty;
                    startZeemoteUI();
                }else{
                    startGameActivity();
                }
            }
        }
    };

    private OnClickListener EasyButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if(!m_bPaused){
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                m_bPaused = true;
                CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_EASY;

                //intent for animation
                Intent i = new Intent(getBaseContext(), CLevelActivity.class);

                // The chosen button flickers while the title and the other buttons fade out.
                v.startAnimation(m_ButtonFlickerAnimation);
                // The listener is replaced on each click, so only the latest intent is held. It
                // fires when the title's fade ends.
                m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));

                m_SelectText.startAnimation(m_FadeOutAnimation);
                // Continue is faded only when it is shown.
                if(m_ContinueButton.getVisibility() == View.VISIBLE){
                    m_ContinueButton.startAnimation(m_OtherFadeOutAnimation);
                }
                // Easy itself is left out here because it runs the flicker instead.
                m_NormalButton.startAnimation(m_OtherFadeOutAnimation);
                m_HardButton.startAnimation(m_OtherFadeOutAnimation);
                m_BackButton.startAnimation(m_OtherFadeOutAnimation);
                m_bPaused = true;
            }
        }
    };

    private OnClickListener NormalButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!m_bPaused){
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                m_bPaused = true;
                // This works the same as Easy, but the difficulty is Normal and Easy joins the
                // faded buttons.
                CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_NORMAL;

                //intent for animation
                Intent i = new Intent(getBaseContext(), CLevelActivity.class);

                v.startAnimation(m_ButtonFlickerAnimation);
                m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));

                m_SelectText.startAnimation(m_FadeOutAnimation);
                if(m_ContinueButton.getVisibility() == View.VISIBLE){
                    m_ContinueButton.startAnimation(m_OtherFadeOutAnimation);
                }
                m_EasyButton.startAnimation(m_OtherFadeOutAnimation);
                m_HardButton.startAnimation(m_OtherFadeOutAnimation);
                m_BackButton.startAnimation(m_OtherFadeOutAnimation);
                m_bPaused = true;
            }
        }
    };

    private OnClickListener HardButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!m_bPaused){
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                m_bPaused = true;
                // This works the same as Easy, but the difficulty is Hard and Normal joins the
                // faded buttons.
                CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_HARD;

                //intent for animation
                Intent i = new Intent(getBaseContext(), CLevelActivity.class);

                v.startAnimation(m_ButtonFlickerAnimation);
                m_FadeOutAnimation.setAnimationListener(new CStartActivityAfterAnimation(i));

                m_SelectText.startAnimation(m_FadeOutAnimation);
                if(m_ContinueButton.getVisibility() == View.VISIBLE){
                    m_ContinueButton.startAnimation(m_OtherFadeOutAnimation);
                }
                m_EasyButton.startAnimation(m_OtherFadeOutAnimation);
                m_NormalButton.startAnimation(m_OtherFadeOutAnimation);
                m_BackButton.startAnimation(m_OtherFadeOutAnimation);
                m_bPaused = true;
            }
        }
    };

    private OnClickListener BackButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back does not check m_bPaused, so it closes the menu even while a transition is
            // running.
            if(CGameDef.m_GameData.m_bSoundEffects){
                CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
            }
            finish();
        }
    };
    //Function to connect to Zeemote
    public void startZeemoteUI() {
        //open Zeemote UI
        ControllerAndroidUi cui = new ControllerAndroidUi(this, CGameDef.m_GameData.m_ZeemoteC);
        // The shared controller object is handed to the connection UI. Work after it continues in
        // onResume.
        cui.startConnectionProcess();
    }

    //Function to start the game activity
    private void startGameActivity() {
        // The pending launch is cleared first, so a later resume neither relaunches the game nor
        // skips the disconnect.
        m_nLevelToStart = -1;
        Intent i = new Intent(getBaseContext(), CGameActivity.class);
        // On this path the extra is always false. Level and difficulty reach the game through
        // CGameDef.m_GameData.
        i.putExtra("GAME_CONTINUE", false);
        startActivity(i);
        overridePendingTransition(0,0);
    }

    private View m_SelectText;
    private View m_ContinueButton;
    private View m_EasyButton;
    private View m_NormalButton;
    private View m_HardButton;
    private View m_BackButton;

    private Animation m_ButtonFlickerAnimation;
    private Animation m_FadeOutAnimation;
    private Animation m_OtherFadeOutAnimation;

    /**
     * This starts true, so taps are ignored until the first onResume.
     */
    private boolean m_bPaused = true;
    /**
     * -1 means no launch is pending. Any other value is set only on the Zeemote Continue path.
     */
    private int m_nLevelToStart = -1;

    private class CStartActivityAfterAnimation implements AnimationListener{
        CStartActivityAfterAnimation(Intent intent){
            m_Intent = intent;
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            Intent i = m_Intent;
            startActivity(i);
            overridePendingTransition(0,0);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationStart(Animation animation) {
        }
        private Intent m_Intent;
    }
}
