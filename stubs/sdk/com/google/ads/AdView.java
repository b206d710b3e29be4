/*
 * Stand-in for the old AdMob SDK's banner view (no registry here serves that SDK): a plain empty
 * view that shows nothing and sends nothing. Only the members the game's code calls.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Loads nothing. */
	public void loadAd(AdRequest request)
	{
	}
}
