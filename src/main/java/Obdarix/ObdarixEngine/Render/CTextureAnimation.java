/*
 * Holds one named animation over a sprite sheet: per-frame sheet indices and display times, a
 * playback style, and the rule for stepping frames. addFrame fills the frames before use.
 * buildTextureUVBuffer turns the sheet indices into one quad of texture coordinates per frame.
 * getNextFrame advances a caller-held frame number according to the style. The only mutable state
 * is the ping-pong direction, which every caller of one instance shares.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

public class CTextureAnimation
{
	
	private final String 	m_sName;
	private final int 		m_iNumFrames;
	private final int		m_iStyle;

	private final int[]		m_iFramesIndex;
	private final int[]		m_iFramesTime;
	
	/**
	 * +1 or -1; only the ping-pong branch of getNextFrame reads or changes it.
	 */
	private int				m_iFrameIncrementDirection = 1;
	
	public CTextureAnimation(String sName, int iNumFrames, int iStyle)
	{
		m_sName = sName;
		m_iNumFrames = iNumFrames;
		m_iStyle = iStyle;
		
		m_iFramesIndex = new int[iNumFrames];
		m_iFramesTime = new int[iNumFrames];
	}

	
	/**
	 * iFrameNumber is the playback slot (0 to numFrames-1), iFrameIdx the cell in the sheet
	 * counted along rows, and iFrameTime the time that must be exceeded before advancing.
	 */
	public void addFrame(int iFrameNumber, int iFrameIdx, int iFrameTime)
	{
		m_iFramesIndex[iFrameNumber] = iFrameIdx;
		m_iFramesTime[iFrameNumber] = iFrameTime;
	}
	
	public float[] buildTextureUVBuffer(int iTotalSequenceFrames, int iNumFramesPerRow)
	{
		// Number of rows in the sheet; iTotalSequenceFrames must be a multiple of iNumFramesPerRow
		// for the cell grid to line up.
		int		iNumFramesPerCol = iTotalSequenceFrames / iNumFramesPerRow;
		int 	iNumTexCoords = m_iNumFrames * CDefines.UV_TEX_COORDS_PER_QUAD;
		float	fTexBuffer[] = new float[iNumTexCoords];
		int		idx = 0;
		float	u[] = new float[4];
		float	v[] = new float[4];
		
		for ( int i = 0; i < m_iNumFrames; i++ )
		{
            // Worked case: 4 cells per row and 8 total (2 rows), sheet index 5 gives row 1, column
            // 1, so u spans 0.25 to 0.5 and v spans 0 to 0.5. Row 0 sits at v 0.5 to 1 because v
            // is counted from the far edge.
            int    iFrameRow = m_iFramesIndex[i] / iNumFramesPerRow;
            int    iFrameCol = m_iFramesIndex[i] - iFrameRow * iNumFramesPerRow;

            u[0] = iFrameCol                   / (float)iNumFramesPerRow;
            v[0] =  1 - (iFrameRow + 1) / (float)iNumFramesPerCol;

            u[1] = u[0];
            v[1] = 1 - iFrameRow       / (float)iNumFramesPerCol;

            u[2] = (iFrameCol + 1) / (float)iNumFramesPerRow;
            v[2] = v[0];

            u[3] = u[2];
            v[3] = v[1];
            
            // Eight values per frame in corner order (u0,v0),(u0,v1),(u1,v0),(u1,v1): both left
            // corners first, then both right ones.
            fTexBuffer[idx] = u[0];
            fTexBuffer[idx+1] = v[0];
            fTexBuffer[idx+2] = u[1];
            fTexBuffer[idx+3] = v[1];
            fTexBuffer[idx+4] = u[2];
            fTexBuffer[idx+5] = v[2];
            fTexBuffer[idx+6] = u[3];
            fTexBuffer[idx+7] = v[3];
            
            idx+=CDefines.UV_TEX_COORDS_PER_QUAD;
		}
		return fTexBuffer;
	}
	
	public int getNumFrames()
	{
		return m_iNumFrames;
	}
	
	public String getName()
	{
		return m_sName;
	}
	
	public int getStyle()
	{
		return m_iStyle;
	}
	
	@Override
	public String toString()
	{
		String sFrames = "";
		
		for(int i = 0; i < m_iNumFrames; i++)
		{
			sFrames+=" , " + m_iFramesIndex[i];
		}
		return "Animation:" + m_sName + " , num_frames=" + m_iNumFrames + " frames: " + sFrames;
	}
	
	/**
	 * Returns the frame to show. The frame advances only when iTimeSinceLastFrame is strictly
	 * greater than the current frame's time; otherwise the input comes back unchanged.
	 */
	public int getNextFrame(int iCurrentFrame, int iTimeSinceLastFrame)
	{
		
		if(m_iStyle == CDefines.ANIM_STYLE_LOOP) // loop
		{
			try
			{
				if( iTimeSinceLastFrame > m_iFramesTime[iCurrentFrame] )
				{
					// LOOP wraps from the last frame back to 0.
					if(iCurrentFrame >= m_iNumFrames - 1)
					{
						iCurrentFrame = 0;
					}
					else
					{
						iCurrentFrame++;
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
				
				// An out-of-range iCurrentFrame is logged and restarts at 0 instead of propagating
				// the exception.
				CLog.log("CTextureAnimation::getNextFrame iCurrentFrame are valoarea prea mare !!! " + iCurrentFrame);
                iCurrentFrame = 0;
			}
		}
		else if(m_iStyle == CDefines.ANIM_STYLE_STOP_ENDFRAME) // stop at the last frame
		{
			try
			{
				if( iTimeSinceLastFrame > m_iFramesTime[iCurrentFrame] )
				{
					if(iCurrentFrame >= m_iNumFrames - 1)
					{
						// STOP_ENDFRAME holds on the last frame.
						iCurrentFrame = m_iNumFrames - 1;
					}
					else
					{
						iCurrentFrame++;
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
				
				CLog.log("CTextureAnimation::getNextFrame iCurrentFrame are valoarea prea mare !!! " + iCurrentFrame);
                iCurrentFrame = 0;
			}
					
		}
		else if(m_iStyle == CDefines.ANIM_STYLE_PINGPONG) // ping-pong
		{

			try
			{
				int iNextFrame = iCurrentFrame + m_iFrameIncrementDirection;

				if(iTimeSinceLastFrame > m_iFramesTime[iCurrentFrame])
				{
					// With three frames and direction +1 at frame 2, next is 3; it is pulled back
					// to 2 and the direction becomes -1, so frame 2 shows again before 1 and 0.
					// The start turns the same way, so each end frame is shown twice in a row.
					if(iNextFrame >= m_iNumFrames)
					{
						iNextFrame--;
						m_iFrameIncrementDirection = -1;
					}
					if(iNextFrame < 0)
					{
						iNextFrame = 0;
						m_iFrameIncrementDirection = 1;
					}

					iCurrentFrame = iNextFrame;
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
			 	e.printStackTrace();
				
				CLog.log("CTextureAnimation::getNextFrame iCurrentFrame are valoarea prea mare !!! " + iCurrentFrame);
             	iCurrentFrame = 0;
			}		
		}
		else
		{
			// Any style not matched above yields frame 0.
			iCurrentFrame = 0;
		}
		return iCurrentFrame;
	}
}
