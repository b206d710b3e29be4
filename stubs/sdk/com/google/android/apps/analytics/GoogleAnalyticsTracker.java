/*
 * Stand-in for the old Google Analytics tracker (no registry here serves that SDK): one shared
 * instance whose calls record nothing, send nothing and never throw. Only the members the game's
 * code calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker
{
	private static final GoogleAnalyticsTracker m_Instance = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker()
	{
	}

	public static GoogleAnalyticsTracker getInstance()
	{
		return m_Instance;
	}

	public void startNewSession(String sAccount, int nDispatchSeconds, Context context)
	{
	}

	public void stopSession()
	{
	}

	public void trackPageView(String sPage)
	{
	}

	public void trackEvent(String sCategory, String sAction, String sLabel, int nValue)
	{
	}
}
