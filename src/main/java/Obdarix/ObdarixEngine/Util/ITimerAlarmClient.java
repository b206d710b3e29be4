package Obdarix.ObdarixEngine.Util;

/**
 * Timer client interface to time-out alarm timers
 */
public interface ITimerAlarmClient
{
  public void setAlarmTimeMs( long ilTimeMs );
  /**
   * CTimer reads this once, at registration.
   */
  public long getAlarmTimeMs();
  /**
   * Called at most once per registration; CTimer drops the client right after.
   */
  public void notifyAlarm();
}
