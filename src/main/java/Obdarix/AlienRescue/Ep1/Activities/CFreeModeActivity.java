/*
 * Shows the free-mode menu. Continue resumes a saved free-mode game, New starts a fresh one, and
 * Back closes the menu. Both Continue and New set Normal difficulty, reset the ranking display
 * data and open CGameActivity, with GAME_CONTINUE carrying the choice. With Zeemote enabled, a
 * click records m_bStartGame and m_bContinueGame and opens the connection UI instead. onResume
 * then launches with the remembered choice, or disconnects a connected controller when no launch
 * is pending. m_bPaused blocks clicks between an accepted click and the next resume.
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

import com.zeemote.zc.ui.android.ControllerAndroidUi;

public class CFreeModeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freemode);

        m_ContinueButton = findViewById(R.id.ImageView_ContinueButton);
        m_NewButton = findViewById(R.id.ImageView_NewButton);
        m_BackButton = findViewById(R.id.ImageView_BackButton);

        // With no free mode save, the Continue button starts hidden; it keeps its listener, as
        // onResume shows it once a game played in between has saved.
        if(!CGameDef.m_GameData.m_bFreeModeSave){
            m_ContinueButton.setVisibility(View.INVISIBLE);
        }

        // Listeners are attached only to views found in the layout.
        if(m_ContinueButton != null){
            m_ContinueButton.setOnClickListener(ContinueButtonListener);
        }
        if(m_NewButton != null){
            m_NewButton.setOnClickListener(NewButtonListener);
        }
        if(m_BackButton != null){
            m_BackButton.setOnClickListener(BackButtonListener);
        }

        CMobclixRequester.requestAds(this, R.id.adView);
    }

    //when activity is paused
    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the Continue and New handlers ignore taps.
        m_bPaused = true;
    }
    //when activity is resumed
    @Override
    protected void onResume() {
        super.onResume();
        // Clicks are accepted again from here, including on the first resume after creation.
        m_bPaused = false;

        // Its visibility is recomputed on each resume, since a game played in between may have
        // created or cleared the save.
        m_ContinueButton = findViewById(R.id.ImageView_ContinueButton);

        if(CGameDef.m_GameData.m_bFreeModeSave){
            m_ContinueButton.setVisibility(View.VISIBLE);
        }else{
            m_ContinueButton.setVisibility(View.INVISIBLE);
        }
        // Passing 0,0 suppresses the transition animation on return.
        overridePendingTransition(0,0);
        if(CGameDef.m_GameData.m_bZeemote){
            if(CGameDef.m_GameData.m_ZeemoteC.isConnected()){
                // With no pending launch, a controller left connected is released; errors are
                // ignored.
                if(!m_bStartGame){
                    try{
                        CGameDef.m_GameData.m_ZeemoteC.disconnect();
                    }catch (Exception e){
                        //disconnect failures are ignored
                    }
                }
            }
            // A launch was recorded before the connection UI. It now starts, using the Continue or
            // New choice kept in m_bContinueGame.
            if(m_bStartGame){
                startGameActivity(m_bContinueGame);
            }
        }
    }

    //key events
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e){
        // Back only adds the click sound before the default handling.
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
            if(!m_bPaused){
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                m_bPaused = true;
                // Free mode always runs at Normal difficulty, whether continuing or starting new.
                CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_NORMAL;
                CRanking.m_DisplayData.Reset();
                // The choice is stored in a field so it survives until onResume on the Zeemote
                // path.
                m_bContinueGame = true;
                if(CGameDef.m_GameData.m_bZeemote){
                    m_bStartGame = true;
                    startZeemoteUI();
                }else{
                    startGameActivity(m_bContinueGame);
                }
            }
        }
    };

    private OnClickListener NewButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!m_bPaused){
                if(CGameDef.m_GameData.m_bSoundEffects){
                    CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);
                }
                m_bPaused = true;
                CGameDef.m_GameData.m_nDifficulty = CGameDef.DIFFICULTY_NORMAL;
                CRanking.m_DisplayData.Reset();
                // false makes the game start without loading the save.
                m_bContinueGame = false;
                if(CGameDef.m_GameData.m_bZeemote){
                    m_bStartGame = true;
                    startZeemoteUI();
                }else{
                    startGameActivity(m_bContinueGame);
                }
            }
        }
    };

    private OnClickListener BackButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back is not gated by m_bPaused, so it always closes the menu.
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
        // The shared controller is handed to the connection UI; the launch resumes in onResume.
        cui.startConnectionProcess();
    }

    //Function to start the game activity
    private void startGameActivity(boolean bContinueGame) {
        // The pending flag is cleared before launching, so a later resume neither restarts the
        // game nor skips the disconnect.
        m_bStartGame = false;
        Intent i = new Intent(getBaseContext(), CGameActivity.class);
        // true resumes the free-mode save, and false starts a new game.
        i.putExtra("GAME_CONTINUE", bContinueGame);
        startActivity(i);
        overridePendingTransition(0,0);
    }

    private View m_ContinueButton;
    private View m_NewButton;
    private View m_BackButton;

    /**
     * This starts true, so taps are ignored until the first onResume.
     */
    private boolean m_bPaused = true;
    /**
     * This is set only on the Zeemote path, to defer the launch until onResume.
     */
    private boolean m_bStartGame = false;
    /**
     * This keeps the last Continue or New choice for the deferred launch.
     */
    private boolean m_bContinueGame = false;
}
