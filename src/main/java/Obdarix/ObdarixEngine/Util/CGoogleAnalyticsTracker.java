/*
 * Wraps the analytics library's tracker in a single shared instance: getInstance builds it on the
 * first call, and later calls return that object and ignore their id. startTracker opens a session
 * with the stored id, after which trackActivity and trackEvent report page views and events, and
 * stopTracker ends the session.
 */
package Obdarix.ObdarixEngine.Util;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class CGoogleAnalyticsTracker
{
  private static CGoogleAnalyticsTracker m_Instance = null;
  /**
   * Static, so it keeps the id passed to the one constructor call.
   */
  private static String    m_sUID;
  private GoogleAnalyticsTracker mTracker = null;
  /**
   * Passed to startNewSession as the dispatch interval, 120 seconds.
   */
  private static final int DISPATCH_INTERVAL_SECONDS = 120; 
  
  private CGoogleAnalyticsTracker(String sUID)
  {    
    m_sUID = sUID;

    mTracker = GoogleAnalyticsTracker.getInstance();    
  }
  
  public static CGoogleAnalyticsTracker getInstance(String sUID)
  {
    if (m_Instance == null)
    {
      m_Instance = new CGoogleAnalyticsTracker(sUID);      
    }
    
    return m_Instance;
  }
  
  /**
   * Each public method calls this first, so mTracker is fetched again from the library whenever it
   * is null.
   */
  private void checkTracker()
  {
    if (mTracker == null)
      mTracker = GoogleAnalyticsTracker.getInstance();
  }
  
  public void startTracker(Context context)
  {
    checkTracker();
    mTracker.startNewSession(m_sUID, 
                             DISPATCH_INTERVAL_SECONDS, 
                             context);
  }
  
  public void stopTracker()
  {
    checkTracker();
    mTracker.stopSession();
  }
  
  public void trackActivity(String pageName)
  {
    checkTracker();
    mTracker.trackPageView(pageName);
  }

  public void trackEvent(String category,
                         String action,
                         String label,
                         int value)
  {
    checkTracker();
    mTracker.trackEvent(category,
                        action,
                        label,
                        value);
  }

}
