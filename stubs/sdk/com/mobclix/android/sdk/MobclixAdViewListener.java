/*
 * Stand-in for the Mobclix ads SDK's banner listener (no registry here serves that SDK): the
 * seven callbacks the game's code implements. The stand-in banner never calls them.
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener
{
	String keywords();

	String query();

	void onSuccessfulLoad(MobclixAdView view);

	void onFailedLoad(MobclixAdView view, int nErrorCode);

	boolean onOpenAllocationLoad(MobclixAdView view, int nAllocationId);

	void onCustomAdTouchThrough(MobclixAdView view, String sString);

	void onAdClick(MobclixAdView view);
}
