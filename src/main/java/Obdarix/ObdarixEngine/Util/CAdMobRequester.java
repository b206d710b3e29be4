package Obdarix.ObdarixEngine.Util;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * This class is for calling AdMob to deliver an ad for
 * any activity
 *
 */
public class CAdMobRequester {
	/**
	 * This function will call AdMob to display an ad
	 * in the given activity.
	 * 
	 * @param activity	The activity that will request an Ad from AdMob.
	 * @param viewId The id of the AdView in the activity's layout.
	 */
	public static void requestAds( Activity activity, 
								   int viewId ) {
		// Does nothing if the layout has no view with this id.
		AdView adView = (AdView)activity.findViewById( viewId );
		if(adView != null) {
            AdRequest MyAdRequest = new AdRequest();
			// Both lines mark the request as a test request, so the emulator receives test ads.
			MyAdRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			MyAdRequest.setTesting(true);			
            adView.loadAd( MyAdRequest );
        }
	}
}
