package Obdarix.ObdarixEngine.Render;

/**
 * Base for sprites: holds the texture ID, sprite ID, color and pixel size. Subclasses supply
 * texture coordinates, the per-frame update and the vertex buffers.
 */
public abstract class CSprite 
{
	
	// ID of the associated OpenGL texture 
	protected final int m_iTextureIDOpenGL; 
	
	protected int m_iSpriteID;
	
	
	// color and alpha channel for the sprite
	protected float m_fColorRed;
	protected float m_fColorGreen;
	protected float m_fColorBlue;
	/**
	 * All four color channels default to 0, so alpha stays 0 until a color is set.
	 */
	protected float m_fColorAlpha;			// blending data
	
	// size in pixels (for touchscreen buttons etc.)
	protected int m_iWidthPixels = 32;
	/**
	 * The constructor sets these 32 pixel defaults again.
	 */
	protected int m_iHeightPixels = 32;
	
	
	/**
	 * get the texture ID
	 * @return
	 */
	public int getTextureIDOpenGL()
	{
		return m_iTextureIDOpenGL;
	}

	
	/**
	 * constructor with texture ID and sprite ID
	 * @param textureIDOpenGL
	 * @param iSpriteID
	 */
	public CSprite ( int textureIDOpenGL, int iSpriteID)
	{
		m_iTextureIDOpenGL = textureIDOpenGL;
		
		// set the default values for size
		m_iWidthPixels = 32;
		m_iHeightPixels = 32;
		
		m_iSpriteID = iSpriteID;
	}

	
	/**
	 * sets the sprite size in pixels
	 * @param iWidth
	 * @param iHeight
	 */
	public void setSizePixels ( int iWidth, int iHeight )
	{
		m_iWidthPixels = iWidth;
		m_iHeightPixels = iHeight;
	}
	
	
	/**
	 * get the width of the sprite in the texture
	 * @return
	 */
	public int getWidthPixels()
	{
		return m_iWidthPixels;
	}

	
	
	/**
	 * get the height of the sprite in the texture
	 * @return
	 */
	public int getHeightPixels()
	{
		return m_iHeightPixels;
	}


	/**
	 * get the sprite ID
	 * @return iSpriteID
	 */
	public int getID()
	{
		return m_iSpriteID;
	}

	
	/**
	 * set the sprite ID
	 * @param iSpriteID
	 */
	public void setID ( int iSpriteID )
	{
		m_iSpriteID = iSpriteID;
	}
	
	
	/**
	 * set the sprite's RGB color 
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 */
	public void setColor ( float red, float green, float blue, float alpha )
	{
		m_fColorRed = red;
		m_fColorGreen = green;
		m_fColorBlue = blue;
		m_fColorAlpha = alpha;
	}

	
	/**
	 * get the sprite's RGBA color 
	 * @return array with red, green, blue and alpha
	 */
	public float[] getColor ()
	{

		// A new array is built on every call, so writing to it does not change the sprite.
		float[] fColor = {m_fColorRed, m_fColorGreen, m_fColorBlue, m_fColorAlpha};
		
		return fColor;
	}

	
	/**
	 * set the sprite's alpha value 
	 * @param  alpha value for the alpha channel
	 */
	public void setColorAlpha ( float alpha )
	{
		m_fColorAlpha = alpha;
	}
	
	
	/**
	 * get the sprite's alpha value 
	 * @param  alpha unused
	 */
	public float getColorAlpha ( float alpha )
	{
		// The argument is ignored.
		return m_fColorAlpha;
	}


	/**
	 * set the sprite's RGBA color 
	 * @param fColor array with red, green, blue and alpha
	 */
	public void setColorRGBA ( float[] fColor )
	{

		// Needs at least four entries, read as red, green, blue and alpha.
		m_fColorRed = fColor[0];
		m_fColorGreen = fColor[1];
		m_fColorBlue = fColor[2];
		m_fColorAlpha = fColor[3];
	}


	/**
	 * set the sprite's texture coordinates
	 * @param textureCoords
	 */
	public abstract void setTextureCoords ( float[] textureCoords );
	
	
	/**
	 * update the sprite manually: this is used for example by the animated sprite
	 * to get the next animation frame before the sprite is drawn by the renderer
	 */
	public abstract void update();
	
	
	/**
	 * build the OpenGL ES vertex buffers
	 */
	public abstract void buildBuffers();
	
}
