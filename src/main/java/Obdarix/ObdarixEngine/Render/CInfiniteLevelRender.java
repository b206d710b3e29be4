/*
 * Draws background tiles like its parent but wraps the tile index with modulo, so the level's
 * tiles repeat endlessly as the camera moves up.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;

public class CInfiniteLevelRender extends CLevelRender {
		
	@Override
	public void update( CVector2D vecCameraPosition ) 
	{
		// Get the position of the camera vertical coordinate to compute which tiles 
		// should be rendered
		float fPosY = vecCameraPosition.getY();
		int iLowestTileIdx = (int) (fPosY/m_iTileHeight);
		CTextureManager.selectTexture( m_iBGTextureID );
		
		for ( int i = 0; i < m_iMaxTilesSimultaneously; i++ )
		{
			int iTileIdx = iLowestTileIdx + i;
			// For example, with the camera at Y 100 and 64-high tiles, the lowest index is 1 and
			// the tile draws at 64 - 100 = -36.
			float fTilePos = m_iTileHeight * iTileIdx - fPosY;
			// Tiles repeat cyclically
			iTileIdx = iTileIdx % m_iNumSprites;
			
			if( iTileIdx >= 0 && iTileIdx < m_iNumSprites )
			{
				m_OpenGL.glPushMatrix();
				m_OpenGL.glTranslatef( 0.0f, fTilePos, 0.0f );
				
				if( m_bFlipVertical[iTileIdx] )
				{
					m_OpenGL.glRotatef( 180.0f, 0.0f, 0.0f, 1.0f );
					m_OpenGL.glTranslatef( -m_iTileWidth, -m_iTileHeight, 0.0f );
				}
	
				m_BGTileSprites[iTileIdx].update();
				
				m_OpenGL.glPopMatrix();
			}
		}
		
	}

}
