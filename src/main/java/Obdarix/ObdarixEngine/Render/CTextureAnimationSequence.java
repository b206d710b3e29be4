/*
 * Loads a sprite sheet's animation set from an XML resource through CXMLAnimationReader, then
 * resolves the sheet's texture ID and per-frame pixel size. getAnimationIDByString maps names to
 * indices by linear search, and the name-based methods go through it. Frame stepping is delegated
 * to the matching CTextureAnimation, and UV buffers are built from it using this sheet's grid.
 * setID stores an index assigned from outside; it is -1 until then.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.content.res.Resources;

public class CTextureAnimationSequence
{
	private CTextureAnimation[] m_Animations;

	private final String 	m_sTextureFilename;
	private final String 	m_sResPackageName;
	/**
	 * Row count of the grid, from the reader's getNumRows; m_iNumFramesPerRow holds the column
	 * count.
	 */
	private final int 		m_iNumFramesPerColumn;
	private final int 		m_iNumFramesPerRow;
	private final int 		m_iNumTotalFrames;
	private final int 		m_iNumAnimations;
	
	private final int		m_iTextureID;
	private final int		m_iResID;
	
	private int				m_iAnimManagerID;
	
	private final CVector2D m_vecAnimFrameSpriteSize;
	
	public CTextureAnimationSequence(Resources androidResource, int iResID)
	{
		CXMLAnimationReader animationFileReader = new CXMLAnimationReader(androidResource, iResID);
		
		m_Animations = animationFileReader.getAnimations();
		m_sTextureFilename = animationFileReader.getTextureFilename();
		m_sResPackageName = animationFileReader.getResourcePackageName();
		
		m_iNumFramesPerColumn = animationFileReader.getNumRows();
		m_iNumFramesPerRow = animationFileReader.getNumColumns();
		m_iNumTotalFrames = m_iNumFramesPerRow * m_iNumFramesPerColumn;
		
		m_iNumAnimations = m_Animations.length;
		
		m_iTextureID = CTextureManager.getTextureGLID(m_sTextureFilename, m_sResPackageName);
		m_iResID = iResID;
		
		m_iAnimManagerID = -1;
				
		// The returned vector is rescaled in place from whole-texture size to one cell, for
		// example 512x256 with 4 columns and 2 rows becomes 128x128.
		m_vecAnimFrameSpriteSize = CTextureManager.getTextureSize(m_iTextureID);
		float flTotalWidth = m_vecAnimFrameSpriteSize.getX();
		float flTotalHeight = m_vecAnimFrameSpriteSize.getY();
		
		m_vecAnimFrameSpriteSize.setX(flTotalWidth / m_iNumFramesPerRow);
		m_vecAnimFrameSpriteSize.setY(flTotalHeight / m_iNumFramesPerColumn); 
	}
	
	
	@Override
	public String toString()
	{
		String sResult = "";
		
		sResult+= "CTextureAnimationSequence : texture filename : " +
				m_sTextureFilename + " num anims: " + m_Animations.length +
				" frame sprite size: " + m_vecAnimFrameSpriteSize.toString();
		
		String[] sNames = getAllAnimationsNames();
		for ( String s : sNames )
		{
			sResult+=s + " | ";
		}
		
		return sResult;
	}
	
	/**
	 * Returns -1 for an unknown name instead of a frame.
	 */
	public int getNextFrame(String sAnimation, int iCurrentFrame, int iTimeSinceLastAnimationFrame)
	{
		int idx = getAnimationIDByString(sAnimation);
		if(idx >= 0)
		{
			return getNextFrame(idx, iCurrentFrame, iTimeSinceLastAnimationFrame);
		}
		else
		{
			return -1;
		}
	}
	
	public int getNextFrame(int iIdxAnimation, int iCurrentFrame, int iTimeSinceLastAnimationFrame)
	{
		return m_Animations[iIdxAnimation].getNextFrame(iCurrentFrame, iTimeSinceLastAnimationFrame);
	}


	/**
	 * The first match wins, so with duplicate names only the earlier animation is reachable by
	 * name; returns -1 if there is no match.
	 */
	public int getAnimationIDByString(String sAnimation)
	{
		for(int i = 0; i < m_Animations.length; i++)
		{
			if(m_Animations[i].getName().equals(sAnimation))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Concatenates the UV quads of the named animations in the order given. Every name must exist,
	 * since a -1 from the lookup makes the array access throw ArrayIndexOutOfBoundsException.
	 */
	public float[] getTextureUVBufferFromAnimations(String[] sAnimations)
	{
		//1. Calculez numarul total de frames
		int iNumCountFrames = 0;
		for(String sAnim:sAnimations)
		{
			int idx = getAnimationIDByString(sAnim);
			iNumCountFrames += m_Animations[idx].getNumFrames();
		}
		
		float[] fTextureUVBuffer = new float[iNumCountFrames * CDefines.UV_TEX_COORDS_PER_QUAD];
		
		// Second pass: the first pass sized the buffer, and this one copies each animation's quads
		// at the running offset.
		int iLastBufferIdx = 0;
		for(String sAnim:sAnimations)
		{
			int idx = getAnimationIDByString(sAnim);
			// For example, names with 3 and 5 frames give 8 quads, and the second animation starts
			// 3 quads in.
			float[] texUVBuffTemp = m_Animations[idx].buildTextureUVBuffer(m_iNumTotalFrames, m_iNumFramesPerRow);
			for(int i = 0; i < texUVBuffTemp.length; i++)
			{
				fTextureUVBuffer[iLastBufferIdx+i] = texUVBuffTemp[i]; 
			}
			
			iLastBufferIdx+=texUVBuffTemp.length;
		}
		return fTextureUVBuffer;
	}
	
	public float[] getTextureUVBufferFromSingleAnimation(String sAnimationName)
	{
		int idx = getAnimationIDByString(sAnimationName);

		float[] fTextureUVBuffer = new float[m_Animations[idx].getNumFrames() * CDefines.UV_TEX_COORDS_PER_QUAD];
		
		float[] texUVBuffTemp = m_Animations[idx].buildTextureUVBuffer(m_iNumTotalFrames , m_iNumFramesPerRow);
		for(int i = 0; i < texUVBuffTemp.length; i++)
		{
			fTextureUVBuffer[i] = texUVBuffTemp[i]; 
		}
		
		return fTextureUVBuffer;
	}
	
	public int getTextureID()
	{
		return m_iTextureID;
	}
	
	public String getTextureFilename()
	{
		return m_sTextureFilename;
	}
	
	public int getResourceID()
	{
		return m_iResID;
	}
	
	public String getResourcePackagename()
	{
		return m_sResPackageName;
	}
	
	public int getNumAnimations()
	{
		return m_iNumAnimations;
	}
	
	public String[] getAllAnimationsNames()
	{
		String [] sAnimNames = new String[m_Animations.length];
		for(int i = 0; i < m_Animations.length; i++)
		{
			sAnimNames[i] = m_Animations[i].getName();
		}
		return sAnimNames;
	}
	
	public void setID(int iAnimIdx)
	{
		m_iAnimManagerID = iAnimIdx;
	}
	
	public int getID()
	{
		return m_iAnimManagerID;
	}
	
	/**
	 * Returns the stored vector itself, so a caller that changes it alters this sequence's frame
	 * size.
	 */
	public CVector2D getFrameSpriteSize()
	{
		return m_vecAnimFrameSpriteSize;
	}
	
	public CTextureAnimation getAnimationByName(String sAnimName)
	{
		int animID = getAnimationIDByString(sAnimName);
		// null when no animation has that name.
		return (animID >= 0) ? m_Animations[animID] : null;
	}
}
