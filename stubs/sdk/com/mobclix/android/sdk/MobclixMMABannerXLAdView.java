/*
 * Stand-in for the Mobclix ads SDK's banner view (no registry here serves that SDK): a plain
 * empty view, inflatable from a layout, that shows and sends nothing.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixMMABannerXLAdView extends MobclixAdView
{
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
