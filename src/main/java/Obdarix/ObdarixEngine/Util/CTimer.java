package Obdarix.ObdarixEngine.Util;

import Obdarix.ObdarixEngine.Math.CVector2D;

import android.os.SystemClock;

import java.util.Vector;

/**
 * The CTimer class represents a timer and is in charge of time measurements and FPS calculation.
 */
public class CTimer
{
  // Attributes
  private long m_lStartTimeMs = SystemClock.uptimeMillis();            // Start time of the current measuring interval in milliseconds.
  private long m_lEndTimeMs = SystemClock.uptimeMillis();              // End time of the current measuring interval in milliseconds.
  private long lTimeIntervalMs = 0;                                    // The time interval to be measured
  private long lAlarmInterval;                                         // The time needed for setting an alarm
  /**
   * The three vectors are parallel: index i holds one client, its registration time and its alarm
   * time. They must be added to and removed from together.
   */
  private Vector<ITimerAlarmClient> m_alarmClients = new Vector<ITimerAlarmClient>(CDefines.MAX_ALARM_CLIENTS);  // The alarmClients registered on this timer,
  private Vector<Long> m_lAlarmStartTimesMs = new Vector<Long>( CDefines.MAX_ALARM_CLIENTS );  // The start times for the registered clients
  private Vector<Long> m_lAlarmClientTimesMs = new Vector<Long>( CDefines.MAX_ALARM_CLIENTS ); // The alarm times (pre-timeout) for the registered clients
  private int m_iNumAlarmClients = 0;                                  // Number of alarms currently registered on this timer
  /**
   * Static, so the 5000 ms FPS window is shared by all timers.
   */
  private static int m_iFPSCalcInterval = 5000;                         // Time period during which FPS is measured in milliseconds.
  private int m_iNumFrames = 0;                                        // Number of frames calculated during the measurement interval.
  private int m_iMeasurementInterval = 0;                              // The interval for FPS measurement

  // Constructor
  /***
   * The CTimer constructor sets the properties upon starting the timer:
   * <p> m_lStartTime           : current system time
   * <p> m_lEndTime             : current system time
   * <p> m_iNumAlarmClients     : 0
   */
  public CTimer()
  {
    m_lStartTimeMs = SystemClock.uptimeMillis();
    m_lEndTimeMs = m_lStartTimeMs;
    m_iNumAlarmClients = 0;
  }

  /***
   * The resetTime function resets the timer by setting the current system time as the initial time once again.
   */
  public void resetTimer()
  {
    m_lStartTimeMs = SystemClock.uptimeMillis();
    m_lEndTimeMs = m_lStartTimeMs;
  }

  /***
   * The getElapsedTime function checks the current time and returns the amount of time elapsed from the last time check.
   * @return The time elapsed in milliseconds.
   */
  public long getElapsedTime()
  {
    // Start moves to now, so each call returns the time since the previous call or reset; calls at
    // 1000 and 1016 ms return 16. The end time stored here is also what updateAlarm checks
    // against.
    m_lEndTimeMs = SystemClock.uptimeMillis();
    lTimeIntervalMs = m_lEndTimeMs - m_lStartTimeMs;
    m_lStartTimeMs  = m_lEndTimeMs;
    return lTimeIntervalMs;
  }

  /***
   * Registers a new alarm client to the timer object.
   * @param alarmClient The alarm client implementation
   * @return true, if successful; false if unsuccessful
   **/
  public boolean addAlarmClient( ITimerAlarmClient alarmClient )
  {
    // At most MAX_ALARM_CLIENTS - 1 = 9 clients are accepted. The same client may be added more
    // than once.
    if( m_iNumAlarmClients >= CDefines.MAX_ALARM_CLIENTS - 1 )
    {
      return false;
    }
    else
    {
      m_alarmClients.add( m_iNumAlarmClients, alarmClient );
      m_lAlarmStartTimesMs.add( m_iNumAlarmClients, SystemClock.uptimeMillis() );
      // The alarm time is read once here; later setAlarmTimeMs calls do not change a registered
      // alarm.
      m_lAlarmClientTimesMs.add( m_iNumAlarmClients, alarmClient.getAlarmTimeMs() );
      m_iNumAlarmClients = m_iNumAlarmClients + 1;
      return true;
    }
  }

  /***
   * Evaluates if an alarm or alarms (maybe more than one alarm has timed out) has timed out; if so, notifies them.
   */
  public void updateAlarm()
  {
    ITimerAlarmClient currentClient = null;
    for( int i = 0; i < m_iNumAlarmClients; i++ )
    {
      // Uses the end time from the last getElapsedTime or reset, not the live clock. A client
      // added at 1000 ms with a 500 ms alarm fires once getElapsedTime has run at 1500 ms or
      // later.
      lTimeIntervalMs = (m_lEndTimeMs - m_lAlarmStartTimesMs.elementAt( i ));
      lAlarmInterval = ( m_lAlarmClientTimesMs.elementAt( i ) );

      currentClient = m_alarmClients.elementAt( i );

      if( lTimeIntervalMs >= lAlarmInterval )
      {
        // Notify the client that its allowed time has elapsed
        currentClient.notifyAlarm();

        // The alarms are now assumed not to be persistent, so simply remove them from the timer's client vector
        m_alarmClients.remove( i );
        // An int argument selects Vector.remove(int), so this removes by position, not by Long
        // value.
        m_lAlarmStartTimesMs.remove( i );
        m_lAlarmClientTimesMs.remove( i );
        m_iNumAlarmClients--;
        // The next client moved into slot i, so check this index again
        i--;
      }
    }
  }

  /***
   * Calculates the number of frames rendered over a certain time period.
   * @param deltaTimer is the time elapsed between two frames to be rendered.
   * @param cameraPos The current camera position 
   */
  public void calculateFPS( long deltaTimer, CVector2D cameraPos )
  {
    // Calculate the number of frames rendered over a time period. The time period is stored in m_iFPSCalcInterval.
    m_iMeasurementInterval = (int)(m_iMeasurementInterval + deltaTimer);
    // Example: 300 frames over 5000 ms gives 60 FPS and about 16.7 ms per frame.
    m_iNumFrames = m_iNumFrames + 1;

    // Check if the calculation interval has been exceeded.
    if( m_iMeasurementInterval >= m_iFPSCalcInterval)
    {
      // Calculate the FPS
      float fFPS = 1000.0f * m_iNumFrames / m_iMeasurementInterval; // numFrames / (dtMS/1000) = FPS <=> numFrames * 1000 / dtMS = FPS
      float fmsFrame = (float)m_iMeasurementInterval / m_iNumFrames; // dtMS / numFrames = msFrame

      CLog.log( "CTimer::FPS " + fFPS + "  => ms/frame: " + fmsFrame + " camera: " + cameraPos.getY() );

      // Reset the variables for the next FPS interval measurement
      m_iMeasurementInterval = 0;
      m_iNumFrames = 0;
    }
  }
}
