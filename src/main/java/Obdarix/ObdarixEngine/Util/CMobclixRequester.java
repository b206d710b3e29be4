/*
 * Attaches a listener to a banner ad view found in an activity's layout by id. The listener
 * supplies no keywords or query, returns false for every allocation, and does nothing on load,
 * failure, touch-through or click, so those results reach no code here.
 */
package Obdarix.ObdarixEngine.Util;

import android.app.Activity;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class CMobclixRequester {
  public static void requestAds(android.app.Activity activity, int viewID)
  {
    // The cast throws ClassCastException if the view under viewID is another type; findViewById
    // gives null when no view has that id, and the check below then skips the listener.
    MobclixMMABannerXLAdView adView = (MobclixMMABannerXLAdView)activity.findViewById(viewID);

    if (adView != null)
    {
        adView.addMobclixAdViewListener( new MobclixAdViewListener() {
            @Override
            public String keywords(){
                return null;
            }
            
            @Override
            public String query(){
                return null;
            }
            
            @Override
            public void onSuccessfulLoad(MobclixAdView mobclixAdView){
                
            }
            
            @Override
            public void onFailedLoad(MobclixAdView mobclixAdView, int errorCode){
                
            }
            
            @Override
            public boolean onOpenAllocationLoad(MobclixAdView mobclixAdView, int allocationId){
                return false;
            }
            
            @Override
            public void onCustomAdTouchThrough(MobclixAdView mobclixAdView, String string){
                
            }
            
            @Override
            public void onAdClick(MobclixAdView mobclixAdView) {
                
            }
        } );
    }
  }
}
