/*
 * Stand-in for the Mobclix ads SDK's banner base view (no registry here serves that SDK): a plain
 * empty view that shows nothing, loads nothing and sends nothing, so no listener callback ever
 * comes. Only the members the game's code calls.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixAdView extends View
{
	public MobclixAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Takes the listener; with no ads loaded it is never called. */
	public void addMobclixAdViewListener(MobclixAdViewListener listener)
	{
	}
}
