/*
 * Rectangle treated as axis-aligned, stored as the two corner points inherited from CSeg2D, with
 * its area cached. Setters overwrite the corners, mark area and length stale and call
 * calcPosition, and getArea recomputes the cache on its next read; the copy constructor and
 * setRect also copy the position offsets.
 */
package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Util.CDefines;

/**
 * A rectangle class, defined by two opposing corners.
 * Usually in an axis of 90degrees.
 */
public final class CRect extends CSeg2D {

	private float m_flArea;

	public CRect() {
		super(CDefines.ENTITY_RECT);
		m_flArea = 0f;
		m_bAChanged = false;
	}

	public CRect(CVector2D vec) {
		super(vec, CDefines.ENTITY_RECT);
		m_flArea = 0f;
		m_bAChanged = false;
	}

	public CRect(CVector2D vec1, CVector2D vec2) {
		super(vec1, vec2, CDefines.ENTITY_RECT);
		m_bAChanged = true;
		// Setting the flag first makes getArea compute from the new corners rather than return the
		// unset default.
		m_flArea = getArea();
	}

	public CRect(float flBLX, float flBLY, float flTRX, float flTRY) {
		super(flBLX, flBLY, flTRX, flTRY, CDefines.ENTITY_RECT);
		m_bAChanged = true;
		m_flArea = getArea();
	}

	public CRect(CRect rc) {
		super(rc.getP1(), rc.getP2(), CDefines.ENTITY_RECT);
		m_bAChanged = true;
		m_flArea = getArea();
		
		m_fPositionOffsetX = rc.getPositionOffset()[0];
		m_fPositionOffsetY = rc.getPositionOffset()[1];
	}

	public void set(float flBLX, float flBLY, float flTRX, float flTRY) {
		m_vecP1.setXY(flBLX, flBLY);
		m_vecP2.setXY(flTRX, flTRY);
		m_bAChanged = true;
		m_bLChanged = true;
		calcPosition();
	}

	public void setRect(CRect rect) {
		m_vecP1.setXY(rect.getP1());
		m_vecP2.setXY(rect.getP2());
		m_bAChanged = true;
		m_bLChanged = true;
		calcPosition();
		
		m_fPositionOffsetX = rect.getPositionOffset()[0];
		m_fPositionOffsetY = rect.getPositionOffset()[1];
	}

	public float getArea() {
		if(m_bAChanged == true) {
	    // Absolute differences make the area independent of corner order: corners (4,1) and (1,5)
	    // give 3 * 4 = 12.
	    m_flArea = Math.abs(m_vecP1.getX() - m_vecP2.getX()) * Math.abs(m_vecP1.getY() - m_vecP2.getY());
		m_bAChanged = false;
		}
		return m_flArea;
	}
	
	@Override
	public CVector2D getCenter() {
		return super.getCenter();
	}

	@Override
	public String toString() {
		return "CRect: center=" + getCenter() + " P1:" + m_vecP1 + " P2:" + m_vecP2;
	}
}
