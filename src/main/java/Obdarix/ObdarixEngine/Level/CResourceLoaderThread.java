package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/*
 * This class is a runnable that loads the resources for the game.
 * 
 * It uses a message handler to pass information (progress) and results 
 * (boolean success or error) to the specified listeners.
 * This way, no threading synchronization is needed - the listeners (presumably in the UI thread),
 * process the messages passed to them as they are received.
 */
public class CResourceLoaderThread implements Runnable, IResourceLoaderListener {
	
	// handling messages for progress or finish 
    private static final int PROGRESS_MSG = 0;
    private static final int FINISH_MSG = 1;
    public static final int CANCELED_MSG = 2;
    
    private Vector <IResourceLoaderListener> m_Listeners;
    private final IResourceLoaderExecuter m_LoadExecuter;
    private String m_sResFilePath;
    private String m_sControlsSettingsFile;
    private ResourceLoaderMessageHandler m_ResLoaderMessageHandler;
    private boolean m_bFinishedLoading;
    
    /* Handles progress and finish messages received from the 
     * resource loading thread, 
     * and passes them over to the listeners */
    class ResourceLoaderMessageHandler extends Handler  {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		   case PROGRESS_MSG:
    			   onProgressUpdate(msg.arg1);
    			   break;
    		   case FINISH_MSG:
    			   onPostExecute((Boolean)msg.obj);
    			   break;
    		   case CANCELED_MSG:
    			   onCancelled();
    			   break;
    		}
    	}	
    }
    
    public CResourceLoaderThread(IResourceLoaderExecuter resLoaderExecuter, String sResFilePath,
    		String sControlsSettingsFile) {
    	// Vector is synchronized, so addListener may be called from another thread.
    	m_Listeners = new Vector<IResourceLoaderListener>(3);
    	m_LoadExecuter = resLoaderExecuter;
    	m_sResFilePath = sResFilePath;
    	m_sControlsSettingsFile = sControlsSettingsFile;
    	m_ResLoaderMessageHandler = null;
    	
    	m_ResLoaderMessageHandler = new ResourceLoaderMessageHandler();

    	// Starts true, so stopResourceLoader before run() does nothing.
    	m_bFinishedLoading =true;
    }
    
	public void run() {

		m_bFinishedLoading = false;

		// Runs on the thread that calls run(). Passing this routes the executer's progress through
		// the handler.
		boolean completed = m_LoadExecuter.loadResources(m_sResFilePath, m_sControlsSettingsFile, this);
		
		m_bFinishedLoading = true;
	
		CLog.log("CResourceLoaderThread:: debug - completed "+completed);
		
		// completed is boxed to a Boolean here; handleMessage casts msg.obj back.
		m_ResLoaderMessageHandler.sendMessage(Message.obtain(m_ResLoaderMessageHandler, FINISH_MSG, completed));
	}
	
	/* adds a listener to those already registered with this resource loader */
	public boolean addListener(IResourceLoaderListener listener) {
		return m_Listeners.add(listener);
	}
	
	/* stops this resource loader */
	public void stopResourceLoader() {
		if (!m_bFinishedLoading) {
			m_LoadExecuter.stopLoading();
		}
	}
	
    protected void onProgressUpdate(int progressPercent) {
    	for (IResourceLoaderListener listener : m_Listeners) {
    		listener.onLoadingProgress(progressPercent);
    	}
    }
    
    protected void onPostExecute(boolean result) {
    	for (IResourceLoaderListener listener : m_Listeners) {
    		listener.onLoadingFinished(result);
    	}
    }
    
    protected void onCancelled() {
    	for (IResourceLoaderListener listener : m_Listeners) {
    		listener.onLoadingCanceled();
    	}
    }
    
    // IResourceLoaderListener implementation
    public void onLoadingProgress(int progress) {
    	publishProgress(progress);
    }

    private void publishProgress(int progress) {
    	m_ResLoaderMessageHandler.sendMessage(Message.obtain(m_ResLoaderMessageHandler, PROGRESS_MSG, progress, 0));
    }
    
    /**
     * Only reports 100%. The finish message itself is sent by run() after loadResources returns.
     */
    public void onLoadingFinished(Boolean completed) {
    	publishProgress(CDefines.HUNDRED_PERCENT);
    }
    
    /**
     * Cancel notifications from the executer are ignored here.
     */
    public void onLoadingCanceled() {
    }
}
