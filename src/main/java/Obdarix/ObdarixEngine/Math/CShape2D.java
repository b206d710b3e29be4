/*
 * Abstract base for 2D geometry: it keeps a byte type tag (read back by getGeomType) and an X/Y
 * position offset, and declares the size, position and center methods that subclasses implement.
 * CSeg2D.setX and setY add this offset to the requested coordinate.
 */
package Obdarix.ObdarixEngine.Math;

import java.io.Serializable;

public abstract class CShape2D implements Serializable {
	protected float m_fPositionOffsetX = 0;	
	protected float m_fPositionOffsetY = 0;
	private byte m_nType;
	
	public CShape2D() {
		m_nType = 0;		
	}
	
	public CShape2D(byte nType) {
		m_nType = nType;		
	}
	
	public byte getGeomType() {
		return m_nType;
	}
	
	/**
	 * Returns a new array on each call, so writing to it does not change the stored offset.
	 */
	public float[] getPositionOffset() {
		float[] fArray = { m_fPositionOffsetX, m_fPositionOffsetY };
		return fArray;
	}
	
	public void setPositionOffset(float fPosOffsetX, float fPosOffsetY) {
		m_fPositionOffsetX = fPosOffsetX;
		m_fPositionOffsetY = fPosOffsetY;
	}
	
	public abstract float getWidth();
	public abstract float getHeight();
	public abstract CVector2D getPosition();	
	public abstract void setPosition(float flX, float flY);	
	protected abstract void calcPosition();
	public abstract CVector2D getCenter();	
}
