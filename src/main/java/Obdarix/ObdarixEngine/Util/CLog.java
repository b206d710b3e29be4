package Obdarix.ObdarixEngine.Util;

import android.app.Activity;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * Static logger; all state is shared by every caller and set by init.
 */
public final class CLog 
{  
  private static int traceState = 0;
  private static int logState = 0;
  private static byte isFile = 0;
  private static File logFile = null;
  private static FileWriter logWriter = null;
  private static final int MAX_KB_PER_LOG_FILE = 10240;
  private static final int NUM_MAX_LOG_FILES = 20;
  private static final String LOG_DETAIL_FORMAT = "time";
  private static android.app.Activity m_ParentActivity = null;
  
  /***
   * Initializes logging, file logging and method tracing.
   * @param pLog 1 to log to logcat
   * @param pFile 1 to log to a file on the sdcard
   * @param pTrace 1 to start method tracing
   */
  public static void init(byte pLog, byte pFile, byte pTrace)
  {
    logState = pLog;
    isFile   = pFile;
    traceState = pTrace;
    if(traceState == 1){
      startTrace();
    }

    if (isFile == 1) {
      try {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        if (sdCardRoot.canWrite())
        {
          logFile = new File(sdCardRoot, "ObdaRix.log");
          // Opened without append, so each init replaces the previous log file with a fresh
          // header.
          logWriter = new FileWriter(logFile);
          logWriter.write("---------------------- ObdaRix log ----------------------\n");
          // Closed at once. Each log call reopens the file in append mode, so no writer stays open
          // between calls.
          logWriter.close();
          log("CLog::CLog : Log file Obdarix.log created on sdcard" + "\n");
        }
        else
          isFile = 0;
      } catch (IOException e) {
        // File logging is turned off after a failure so later calls do not retry. The message
        // still reaches logcat when logcat logging is on.
        isFile = 0;
        log("CLog::CLog error : Could not create log file on sdcard - " + e.getMessage());
      }
    }
  }

  /***
   * Initializes logging and sets the activity used for on screen messages.
   * @param activity The parent activity
   * @param pLog 1 to log to logcat
   * @param pFile 1 to log to a file on the sdcard
   * @param pTrace 1 to start method tracing
   */
  public static void init(android.app.Activity activity, byte pLog, byte pFile, byte pTrace)
  {
    m_ParentActivity = activity;
    init(pLog, pFile, pTrace);
  }
  
  /***
   * Generic logging method using a LOG_SOURCE "global namespace"
   * @param _msgText Entry in the log
   */
  public static void log(String _msgText) 
  {
  	// Abstract away "Obdarix_Framework " as a log source
  	log(CDefines.LOG_SOURCE, _msgText);
  }
  
  /***
   * Logs a message with thread info and a timestamp. The log level is chosen
   * from the words "error", "warning", "info" or "debug" in the message.
   */
  public static void log(String _sourceTag, String _msgText) 
  {
    // Read once so the logcat and file entries of one call carry the same thread and time.
    Thread t = Thread.currentThread();
 	  Calendar now = Calendar.getInstance();

    if (logState == 1)
    {
      // Default: debug||error||info||verbose||warn                
      boolean bErrorMsg = (_msgText.toLowerCase().indexOf("error".toLowerCase())   >= 0);
      boolean bWarningMsg = (_msgText.toLowerCase().indexOf("warning".toLowerCase()) >= 0);
      boolean bInfoMsg = (_msgText.toLowerCase().indexOf("info".toLowerCase())    >= 0);
      boolean bDebugMsg = (_msgText.toLowerCase().indexOf("debug".toLowerCase())   >= 0);
      // Fields are not zero-padded: 9:05:03.070 prints as 9:5:3.70.
      String logMsg = "thread=" + t.getName() + " id=" + t.getId() + " timestamp=" + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":"+ now.get(Calendar.SECOND) + "." + now.get(Calendar.MILLISECOND) + " " + _msgText;
      
      if ( bErrorMsg )
      {
      	Log.e(_sourceTag, logMsg);
      }
      else if ( bWarningMsg )
      {
      	Log.w(_sourceTag, logMsg);
      }
      else if ( bInfoMsg )
      {
      	Log.i(_sourceTag, logMsg);
      }
      else if ( bDebugMsg )
      {
      	Log.d(_sourceTag, logMsg);
      }
      else
      {
      	Log.v(_sourceTag, logMsg);
      }
    }
    
    if (isFile == 1) {
      try {
        // A local writer per call, so threads logging at once do not share the static one.
        FileWriter logWriter = new FileWriter(logFile, true);
        logWriter.append(_sourceTag);
        logWriter.append(" thread=" + t.getName() + " id=" + t.getId() + " timestamp=" + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":"+ now.get(Calendar.SECOND) + "." + now.get(Calendar.MILLISECOND) + " ");
        logWriter.append(_msgText + "\n");
        logWriter.close();
      } catch (IOException e) {
        // Write failures go to logcat even when logcat logging is off.
        Log.v(_sourceTag, "CLog::log error : Exception while trying to write in log file - " + e.getMessage());
      }
    }
  }

  /***
   * Starts method tracing.
   */
  public static void startTrace() {
    Debug.startMethodTracing("ObdaRix_Framework.trace");
    traceState = 1;
  }

  /***
   * Stops method tracing.
   */
  public static void stopTrace() {
	Debug.stopMethodTracing();
	traceState = 0;
  }
  
  /**
   * Shows a toast message when called from the main thread.
   * @param _onScreenMsg The message to show
   * @param _bLongTime true to show the message for a long time
   */
  public static void drawOnScreenMessage(String _onScreenMsg, boolean _bLongTime)
  {
    // A thread named "main" is taken as the UI thread. Toasts requested from other threads are
    // dropped without logging.
    boolean bMainThread = Thread.currentThread().getName().equals("main");
    
    if ( ( m_ParentActivity != null ) && bMainThread)
    {
      if (_bLongTime)
      {
        Toast.makeText(m_ParentActivity, _onScreenMsg, Toast.LENGTH_LONG).show();
      }
      else
      {
        Toast.makeText(m_ParentActivity, _onScreenMsg, Toast.LENGTH_SHORT).show();
      }
    }
    else if (bMainThread)
    {
      // Log-error if we wanted to draw on screen in the main thread & no parent activity set.
      log("CLog::drawOnScreenMessage : no parent activity set. Message was: " + _onScreenMsg);
    }
  }
  
  /**
   * Shows a toast message for a short time.
   * @param _onScreenMsg The message to show
   */
  public static void drawOnScreenMessage(String _onScreenMsg)
  {
    // Render for a short time on screen in smartphone screen
    drawOnScreenMessage(_onScreenMsg, false);
  }

  /**
   * Clears logcat and writes it to a rotating log file.
   * @param _path The log file path
   * @throws IOException 
   */
  private static void initLogcatLoggerToFile(String _path) throws IOException 
  {
	// Clear logcat
    String cmdClearLog = "logcat -c";
	Runtime.getRuntime().exec(cmdClearLog);
	
	// Format log to a specific rotating logging file
    String cmdWriteToFile = "logcat -v " + LOG_DETAIL_FORMAT 
			                + " -n " + NUM_MAX_LOG_FILES 
			                + " -r " + MAX_KB_PER_LOG_FILE
			                + " -f " + _path;
    // logcat keeps up to 20 rotated files of 10240 KB each. Runtime.exec returns without waiting
    // for either command.
    Runtime.getRuntime().exec(cmdWriteToFile);
  }
  
  public static void startLogcatLogger()
  {
  }

  public static void stopLogcatLogger()
  {
  }
}
