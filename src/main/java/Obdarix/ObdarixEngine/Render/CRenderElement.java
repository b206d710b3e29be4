/*
 * Plain data record for one draw request. It names the sprite, an optional animation by ID or name
 * with its frame, position, scale, layer, and rotation with an offset applied after rotating.
 * Position and scale start null, and the RGBA tint defaults to opaque white.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

public class CRenderElement 
{

	public int m_iSpriteID = -1;

	public boolean m_bIsAnimated = false;
	public int m_iAnimationID = -1;
	public String m_sAnimationName = "";
	public int m_iAnimationFrame;
	
	public CVector2D m_vecPos;
	public CVector2D m_vecScale;
	public byte m_nRenderLayer = CDefines.LAYER_NORMAL;

	public float m_fRotateAngle = 0.0f;
	public CVector2D m_vecPostRotOffset = null;

	public float[] m_fColor = { 1.0f, 1.0f, 1.0f, 1.0f };

	public CRenderElement()
	{
		
	}

	@Override
	public String toString()
	{
		String sOut = "CRenderElement: spriteID= " + m_iSpriteID + ", " + "pos=" + m_vecPos + ", " + "layer=" + m_nRenderLayer + ", " + "animId= " + m_iAnimationID + ", " + "anim name= " + m_sAnimationName;
		return sOut;
	}
}
