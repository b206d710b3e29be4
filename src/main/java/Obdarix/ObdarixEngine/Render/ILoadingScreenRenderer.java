package Obdarix.ObdarixEngine.Render;

import javax.microedition.khronos.opengles.GL10;

/**
 * Progress is a fraction, so 0.5 means half the assets are loaded. The loading texture has to be
 * loaded before any other assets.
 */
public interface ILoadingScreenRenderer {

	
	/**
	 * Load the loading-screen before resources are loaded, so we have something to view!
	 * @param spriteManager : The sprite-manager instance to load the texture into it
	 */
	void loadLoadingScreenTexture(CSpriteManager spriteManager);
	
	
	/**
	 * Draw the loading screen. Call always after one loaded asset.
	 * @param fLoadProgress : The loading progress in percent (0.0f-1.0f)
	 * @param gl : The GL10 context
	 */
	void drawLoadingScreen(float fLoadProgress, GL10 gl);
	
	
};
