/*
 * Shows the credits layout with an ad, closes on any touch, and plays the click sound on Back
 * before the default Back handling.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.ObdarixEngine.Util.CMobclixRequester;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class CCreditsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits);

        CMobclixRequester.requestAds(this, R.id.adView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The first touch event of any kind, such as a finger going down, closes the screen.
        // Returning true consumes the event.
        finish();
        return true;
    }
    //key events
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e){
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
}
