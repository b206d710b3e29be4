/*
 * Draws strings as sprites from one font sheet, all through static state. init stores the sprite
 * manager, a setFont overload picks the font sprite and sizes the letter grid, and each drawText
 * call queues one sprite per visible character into the given render buffer. A letter's frame is
 * its character code minus the font's first code. Its position steps right per column and down per
 * '\n'. Each drawText call fills its own slot of preallocated position vectors, so reset must run
 * before the slots run out. init must come before setFont, and setFont before any drawing.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

public class CTextRenderer
{
	
	private static 			CSpriteManager 			m_SpriteManager = null;
	
	private static  		int						m_iFirstLetterCode = -1;
	private static			int						m_iLastLetterCode = -1;
	private static			int						m_iSpriteID = -1;
	/**
	 * Horizontal advance per letter: the sprite width divided by SCALE_LETTER_DISTANCE_X in
	 * initLettersPosVectors. The height is used unchanged as the line step.
	 */
	private static			float					m_fLetterSpriteWidth = -1;
	private static			float					m_fLetterSpriteHeight = -1;
	
	private static final 	int   				FONT_ANIMATION_ID   = 0;
	
	private static final int 					MAX_NUM_TEXTS = 5;
	
	private static final int					MAX_TEXT_LENGTH = 96;
	private static	final 	float				SCALE_LETTER_DISTANCE_X = 2.3f;

	
	private static 	int							m_iNumLetters = 0;
	
	private static	CVector2D					m_vecTextStartPos = null;
	
	/**
	 * Indexed by text slot (m_iCurrentTextIdx) and by character position within that text.
	 */
	private static	CVector2D					m_vecLetterPos[][] = null;
	
	private static	float[]						m_fTextColor =  {1,1,1,1};
	
	private static int 							m_iCurrentTextIdx = 0;
	
	public static void init(CSpriteManager spriteManager)
	{
		m_SpriteManager = spriteManager;
		m_vecTextStartPos = new CVector2D();
		
	}
	
	public static void setFont(String sFontFilename, char chFirstLetterCode, char chLastLetterCode)
	{
		m_iSpriteID = m_SpriteManager.getAnimatedSpriteIDByTextureName(sFontFilename);
		initLettersPosVectors(chFirstLetterCode, chLastLetterCode);
	}
	
	public static void setFont(int iResID, char chFirstLetterCode, char chLastLetterCode)
	{
		m_iSpriteID = m_SpriteManager.getAnimatedSpriteIDByResID(iResID);
		initLettersPosVectors(chFirstLetterCode, chLastLetterCode);
	}
	
	private static void initLettersPosVectors(char chFirstLetterCode, char chLastLetterCode)
	{
		m_fLetterSpriteWidth = m_SpriteManager.getAnimatedSpriteByID(m_iSpriteID).getWidthPixels();
		m_fLetterSpriteHeight = m_SpriteManager.getAnimatedSpriteByID(m_iSpriteID).getHeightPixels();
		
		// For example, a 46-pixel-wide letter sprite advances 20 pixels per column.
		m_fLetterSpriteWidth/=SCALE_LETTER_DISTANCE_X;
		
		m_iFirstLetterCode = chFirstLetterCode;
		m_iLastLetterCode = chLastLetterCode;
		m_iNumLetters = m_iLastLetterCode - m_iFirstLetterCode + 1;
		
		// Reallocated on every setFont: MAX_NUM_TEXTS slots of MAX_TEXT_LENGTH vectors each.
		m_vecLetterPos = new CVector2D[MAX_NUM_TEXTS][MAX_TEXT_LENGTH];
		
		for (int idx = 0; idx < MAX_NUM_TEXTS; idx++)
		{
			for ( int i = 0; i < MAX_TEXT_LENGTH; i++ )
			{
				m_vecLetterPos[idx][i] = new CVector2D();
			}
		}
	}
	
	
	public static void drawText(String sText, CVector2D vecPos, CVector2D vecScale, CRenderJobBuffer renderBuffer)
	{
		int 		row = 0;
		int		col = 0;
		int 		len = sText.length();
		
		for( int i = 0; i < len; i++ )
		{
			char	ch = sText.charAt( i );
			
			if( ch == '\n' ) // New line.
			{
				row++;
				col = 0;
			}
			else
			{
				// Frame index within FONT_ANIMATION_ID; with a first code of ' ' (32), 'A' (65)
				// gives frame 33.
				int iLetterIdx = ch - m_iFirstLetterCode + 0;
				
				// Indexed by the character position i, newlines included, so sText may be at most
				// MAX_TEXT_LENGTH long and at most MAX_NUM_TEXTS calls may happen before reset.
				m_vecLetterPos[m_iCurrentTextIdx][i].setXY(vecPos);
				m_vecLetterPos[m_iCurrentTextIdx][i].adjustX(col * m_fLetterSpriteWidth * vecScale.getX());
				// Rows go downward by subtraction: at scale 1 with 32-pixel letters, the second
				// row sits 32 below vecPos.
				m_vecLetterPos[m_iCurrentTextIdx][i].adjustY(-row * m_fLetterSpriteHeight* vecScale.getY());
				
				renderBuffer.changeElement(m_iSpriteID, m_vecLetterPos[m_iCurrentTextIdx][i], vecScale, CDefines.LAYER_HIGHEST, m_fTextColor, FONT_ANIMATION_ID, iLetterIdx);
								
				col++;
			}
		}
		// The next call uses the next slot.
		m_iCurrentTextIdx++;
	}
	
	public static void drawText(String sText, float fX, float fY, CVector2D vecScale, CRenderJobBuffer renderBuffer)
	{
		// One shared start vector, overwritten by every call of this overload.
		m_vecTextStartPos.setXY(fX, fY);
		drawText(sText, m_vecTextStartPos, vecScale, renderBuffer);
	}
	
	public static void drawText(String sText, CVector2D vecPos, CRenderJobBuffer renderBuffer)
	{
		drawText(sText, vecPos, CDefines.UNIT_VECTOR, renderBuffer);
	}
	
	public static void drawText(String sText, float fX, float fY, CRenderJobBuffer renderBuffer)
	{
		drawText(sText, fX, fY, CDefines.UNIT_VECTOR, renderBuffer);
	}
	
	/**
	 * Only RGB is copied, so alpha keeps its value; fColor needs at least three entries.
	 */
	public static void setTextColor(float[] fColor)
	{
		m_fTextColor[0] = fColor[0];
		m_fTextColor[1] = fColor[1];
		m_fTextColor[2] = fColor[2];
	}
	
	public static void setTextColor(float r , float g , float b)
	{
		m_fTextColor[0] = r;
		m_fTextColor[1] = g;
		m_fTextColor[2] = b;
	}
	
	public static float[] getTextColor()
	{
		// Returns the live array, so a caller that writes to it changes the colour of later text.
		return m_fTextColor;
	}
	public static void reset()
	{
		// Also rewinds the text slots so the next drawText starts at slot 0.
		setTextColor(1,1,1);
		
		m_iCurrentTextIdx = 0;
	}
	
}
