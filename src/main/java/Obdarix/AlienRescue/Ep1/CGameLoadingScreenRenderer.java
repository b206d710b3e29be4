package Obdarix.AlienRescue.Ep1;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CSprite;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Render.CTextureManager;
import Obdarix.ObdarixEngine.Render.ILoadingScreenRenderer;
import Obdarix.ObdarixEngine.Util.CDefines;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows loading progress by fading between two halves of one texture, one for 0 % and one for 100
 * %.
 */
public class CGameLoadingScreenRenderer implements ILoadingScreenRenderer{
	
	/** Sprite id of the loading image with 0 % */
	private int m_iSpriteLoading0ID;
	
	/** Sprite id of the loading image with 100 % */
	private int m_iSpriteLoading100ID;
	
	/** Position of the loading sprite in pixels */
	private CVector2D m_vecSpriteLoadingPos;
	
	/** Reference to the sprite of loading 0% */
	private CSprite m_SpriteLoading0;
	
	/** Reference to the sprite of loading 100% */
	private CSprite m_SpriteLoading100;
	
	/** A reference to the sprite Manager */
	private CSpriteManager m_SpriteManager;
	
	
	public CGameLoadingScreenRenderer() {
		m_iSpriteLoading0ID = -1; // invalid id
		m_iSpriteLoading100ID = -1; // invalid id
		m_vecSpriteLoadingPos = new CVector2D(32, 110);
		m_SpriteLoading0 = null;
		m_SpriteLoading100 = null;
		m_SpriteManager = null;
	}

	@Override
	public void drawLoadingScreen(float fProgress, GL10 gl) {
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity();		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND); 
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Modify alpha of both images and draw it
		m_SpriteLoading0.setColorAlpha(1-fProgress);
		m_SpriteLoading100.setColorAlpha(fProgress);
		
		// Draw sprite loading 0 %
		m_SpriteManager.drawSprite(m_iSpriteLoading0ID, m_vecSpriteLoadingPos, CDefines.UNIT_VECTOR, 0, null, CDefines.LAYER_HIGHEST);
		// Draw sprite loading 100 %
		m_SpriteManager.drawSprite(m_iSpriteLoading100ID, m_vecSpriteLoadingPos, CDefines.UNIT_VECTOR, 0, null, CDefines.LAYER_HIGHEST);
	}

	@Override
	public void loadLoadingScreenTexture(CSpriteManager spriteManager) {
		// Set the sprite manager
		m_SpriteManager = spriteManager;
		
		// Create two sprites from the same texture: with 0 % and with 100 %
		// Then draw them with progressive transparency
		
		// Create the texture shared by both sprites
		String sTexFile = "loading_screen_256x256";
		CVector2D vecSpriteSize = new CVector2D(256, 312);
		
		// Both sprites share this single texture ID; each sprite shows half of the texture through
		// its UVs.
		int iTexID = CTextureManager.convertResourceToGLTexture(sTexFile, "Obdarix.AlienRescue.Ep1");
		
		// Create the sprite of loading 0 % from the left half of the texture
		int iSpriteID = m_SpriteManager.createSprite(
				iTexID, 
				vecSpriteSize, 
				new float[] {0, 0,
							 0, 1,
							 0.5f, 0,
							 0.5f, 1} );
		
		// Set the static sprite name ID to the sprite
		m_SpriteManager.setStaticSpriteNameID(iSpriteID, sTexFile + "_0");
		
		m_iSpriteLoading0ID = iSpriteID;
		m_SpriteLoading0 = m_SpriteManager.getSpriteByID(iSpriteID);
		
		// Create the sprite of loading 100 % from the right half of the texture
		iSpriteID = m_SpriteManager.createSprite(
				iTexID, 
				vecSpriteSize, 
				new float[] {0.5f, 0,
							 0.5f, 1,
							 1, 0,
							 1, 1} );
		
		// Set the static sprite name ID to the sprite
		m_SpriteManager.setStaticSpriteNameID(iSpriteID, sTexFile + "_1");

		m_iSpriteLoading100ID = iSpriteID;
		m_SpriteLoading100 = m_SpriteManager.getSpriteByID(iSpriteID);
	}

}
