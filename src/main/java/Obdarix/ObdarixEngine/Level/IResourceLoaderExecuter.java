package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Controls.CTouchscreenButtonsSpriteNames;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CSpriteManager;

import android.content.Context;

/*
 * Interface that will be implemented to execute loading tasks - e.g., 
 * will read resources for a level, prepare sprites, animations, controls, etc. 
 * It will be called by the CResourceLoaderThread thread. 
 */
public interface IResourceLoaderExecuter {
	void init(Context context, CSpriteManager sprMan, CAnimationManager animMan);
	
	// reads level resources specified in sResFilename and prepares stuff as needed
	// e.g., sprites, animations, controls, etc.
	boolean loadResources(String sResFilename, String sControlsSettingsFilename,
			IResourceLoaderListener progressListener);
	
	/**
	 * CResourceLoaderThread calls this from the thread that calls stopResourceLoader, while
	 * loadResources may still be running on the loader thread.
	 */
	void stopLoading();
	
	// method called to notify the progress or the result of the resource loading operations 
	void notifyLoadingProgress(int progress);
	/**
	 * CResourceLoaderThread reports the return value of loadResources as the final result, not
	 * this notification.
	 */
	void notifyLoadingFinished(boolean success);
	
	// Accessor to level data for loaded level
	CLevelData getLevelData();
	CTouchscreenButtonsSpriteNames getTouchscreenButtonsSpriteNames();
}
