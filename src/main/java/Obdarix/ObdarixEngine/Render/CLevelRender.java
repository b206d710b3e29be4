package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the visible window of a vertical strip of background tiles, one sprite per tile, chosen
 * from the camera's Y position.
 */
public class CLevelRender implements ILevelRenderer {
	
	// References for level data
	protected CLevelData m_LevelData;
	protected int m_iNumSprites;
	protected int m_iBGTextureID;
	protected CSprite[] m_BGTileSprites;
	protected GL10 m_OpenGL;
	
	//Reference for flipping state of each sprite tile
	protected boolean[] m_bFlipHorizontal;
	protected boolean[] m_bFlipVertical;
	
	// Other variables
	protected int m_iTileWidth;
	protected int m_iTileHeight;
	protected int m_iMaxTilesSimultaneously;
	
	@Override
	public void init( CLevelData levelData, GL10 gl, GLSurfaceView glSurfaceView )
	{
		// Get the values to create the level background tiles
		m_LevelData = levelData;
		m_iNumSprites = m_LevelData.getNumBGTiles();
		m_iBGTextureID = m_LevelData.getBGTextureID();
		
		m_OpenGL = gl;

		// Allocate the memory for the sprites on the background layer
		// (the sprite data is obtained from the gl thread)
		m_BGTileSprites = new CSprite[m_iNumSprites];
		m_bFlipHorizontal = new boolean[m_iNumSprites];
		m_bFlipVertical = new boolean[m_iNumSprites];
		
		// Get some level info (before the tiles are created, which read the tile size)
		m_iTileWidth = m_LevelData.getTileWidth();
		m_iTileHeight = m_LevelData.getTileHeight();
		// One extra tile covers partial tiles at both edges. A 480-high screen with 64-high tiles
		// needs 480/64 = 7.5, rounded up to 8, plus 1 = 9 tiles.
		m_iMaxTilesSimultaneously = (int)Math.ceil(CDefines.GAME_SCREEN.getHeight()/m_iTileHeight) + 1;
		
		// Since creating the vertex buffer object of the sprites needs the opengl 
		// context, the creation of the tiles has to be done from the gl thread
		if(Thread.currentThread().getName().contains("GLThread")) {
			createBGTileSprites();
		}
		else {
			glSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					createBGTileSprites();
				}
			});
		}
	}

	private void createBGTileSprites() {
		
		for ( int i = 0; i < m_iNumSprites; i++ )
		{
			CLevelData.BackgroundTile bgTile = m_LevelData.getBGTile( i );
			float[] texCoords = bgTile.getBGTileTexCoord();
			m_BGTileSprites[i] = new CStaticSpriteVBO( m_iBGTextureID, 
													 m_OpenGL, 
													 0, 
													 texCoords,
													 new CVector2D( m_iTileWidth, m_iTileHeight ) );
			m_bFlipHorizontal[i] = bgTile.m_bFlipX;
			m_bFlipVertical[i] = bgTile.m_bFlipY;
		}
	}

	
	
	@Override
	public void update( CVector2D vecCameraPosition )
	{
		
		// Get the position of the camera vertical coordinate to compute which tiles 
		// should be rendered
		float fPosY = vecCameraPosition.getY();
		// Example: camera Y 100 with 64-high tiles gives lowest index 1, drawn at 64 - 100 = -36.
		int iLowestTileIdx = (int)(fPosY/m_iTileHeight);
		CTextureManager.selectTexture( m_iBGTextureID );
	
		
		for ( int i = 0; i < m_iMaxTilesSimultaneously; i++ )
		{
			int iTileIdx = iLowestTileIdx + i;
			float fTilePos = m_iTileHeight * iTileIdx - fPosY;
			
			// Indexes outside the level are not drawn, so the area above or below the strip stays
			// empty.
			if( iTileIdx >= 0 && iTileIdx < m_iNumSprites )
			{
				m_OpenGL.glPushMatrix();
				m_OpenGL.glTranslatef( 0.0f, fTilePos, 0.0f );
			

				if( m_bFlipVertical[iTileIdx] )
				{
					// A 180° rotation about Z, then shifting back by the tile size, flips the tile
					// while keeping it in the same cell.
					m_OpenGL.glRotatef( 180.0f, 0.0f, 0.0f, 1.0f );
					m_OpenGL.glTranslatef( -m_iTileWidth, -m_iTileHeight, 0.0f );
				}
				
				m_BGTileSprites[iTileIdx].update();
				
				m_OpenGL.glPopMatrix();
			}
		}
		
	}
	
	
	@Override
	public String toString() {
		String sOut = "CLevelRender : \n";
		for( int i = 0; i < m_iNumSprites; i++ )
		{
			sOut += m_LevelData.getBGTile(i).toString() + "\n";
		}
		return sOut;
	}
	
	
	
}
