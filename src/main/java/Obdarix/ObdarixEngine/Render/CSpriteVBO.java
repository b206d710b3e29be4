package Obdarix.ObdarixEngine.Render;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Base for sprites whose geometry lives in GL buffer objects. Subclasses fill the buffer handles,
 * which need the GL11 interface.
 */
public abstract class CSpriteVBO extends CSprite {

	/**
	 * OpenGL ES 1.1 interface, needed for the buffer objects.
	 */
	protected final GL11 m_OpenGL;
	/**
	 * VBO to hold the vertices.
	 */
	protected int m_vertexVBO;
	/**
	 * VBO to hold the texture coordinates.
	 */
	protected int m_textureVBO;
	/**
	 * VBO to hold the colors.
	 */
	protected int m_colorVBO;
	
	/** 
	 * Sprite constructor
	 * @param textureIDOpenGL
	 * @param oGL
	 */
	public CSpriteVBO(int textureIDOpenGL, GL10 oGL, int iSpriteID) {
		super(textureIDOpenGL, iSpriteID);
		// set default RGB to white - so the rendering is unaltered by default.
		m_fColorRed = 1.0f;
		m_fColorGreen = 1.0f;
		m_fColorBlue = 1.0f;
		m_fColorAlpha = 1.0f;
		// oGL must implement GL11, or the cast throws ClassCastException.
		m_OpenGL = (GL11) oGL;
		
	}
	
	/**
	 * Sprite constructor
	 * 
	 * @param fColor	float[4] for RGBA color components (from 0.0f to 1.0f)
	 * @param textureIDOpenGL
	 * @param oGL
	 * @throws Exception if fColor has fewer than 4 values
	 */
	public CSpriteVBO(int textureIDOpenGL, GL10 oGL, float fColor[], int iSpriteID) throws Exception {
		super(textureIDOpenGL, iSpriteID);
		m_OpenGL = (GL11) oGL;
		
		// set color
		if(fColor.length < 4) {
			// the color is RGBA => 4 values
			throw new Exception("Esti BOU!!! culoarea e pe RGBA => 4 valori!!!");
		}
		else {
			// Values past the fourth are ignored, and no clamping to 0..1 is done here.
			m_fColorRed		= fColor[0];
			m_fColorGreen	= fColor[1];
			m_fColorBlue	= fColor[2];
			m_fColorAlpha	= fColor[3];
		}
	}
}
