/*
 * Mutable 2D point or vector that is itself a shape, so it can be used wherever a CShape2D is
 * expected. Its width and height are fixed at 1, and getPosition and getCenter return this same
 * object, so a caller that changes the result moves the vector. Arithmetic methods change the
 * receiver in place rather than returning a new vector.
 */
package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Util.CDefines;

public final class CVector2D extends CShape2D {
	private float m_flX;
	private float m_flY;

	public CVector2D() {
		super(CDefines.ENTITY_VECTOR2D);

		m_flX = 0;
		m_flY = 0;
	}

	public CVector2D(float flX, float flY) {
		super(CDefines.ENTITY_VECTOR2D);
		
		m_flX = flX;
		m_flY = flY;
	}

	public CVector2D(CVector2D vec) {
		super(CDefines.ENTITY_VECTOR2D);

		m_flX = vec.m_flX;
		m_flY = vec.m_flY;
	}

	public void setX(float flX) {
		m_flX = flX;
	}

	public void setY(float flY) {
		m_flY = flY;
	}

	public void setXY(float flX, float flY) {
		m_flX = flX;
		m_flY = flY;
	}
	
	public void setXY(CVector2D vec) {
		m_flX = vec.m_flX;
		m_flY = vec.m_flY;
	}
			
	public void adjustX(float flDiffX) {
		m_flX += flDiffX;
	}

	public void adjustY(float flDiffY) {
		m_flY += flDiffY;
	}

	public void adjustXY(float flDiffX, float flDiffY) {
		m_flX += flDiffX;
		m_flY += flDiffY;
	}
	
	public void adjustXY(CVector2D vec) {
		m_flX += vec.m_flX;
		m_flY += vec.m_flY;
	}

	public float getX() {
		return m_flX;
	}

	public float getY() {
		return m_flY;
	}

	public float getLength() {
		return (float) Math.sqrt((m_flX * m_flX) + (m_flY * m_flY));
	}

	public String toString() {
		return ("CVector2D x= " + m_flX + " y= " + m_flY);
	}

	/**
	 * Replaces both coordinates in place with CMath2D's screen mapping of them, so calling it a
	 * second time maps the already mapped values again.
	 */
	public void toScreenCoords() {
		m_flX = (CMath2D.getScreenCoordX(m_flX));
		m_flY = (CMath2D.getScreenCoordY(m_flY));
	}

	public float getWidth() {
		return 1.0f;
	}

	public float getHeight() {
		return 1.0f;
	}

	public CVector2D getPosition() {
		return this;
	}

	public void setPosition(float flX, float flY) {
		setXY(flX, flY);
	}
		
	protected void calcPosition() {
	}
	
	public CVector2D getCenter() {
		return this;
	}
	
	/**
	 * Compares the floats exactly with no tolerance, so a vector rebuilt through arithmetic may
	 * not match.
	 */
	public boolean equalTo(CVector2D vec) {
		return (m_flX == vec.getX() && m_flY == vec.getY());
	}
	
	public void toZero() {
		m_flX = 0;
		m_flY = 0;
	}
	
	public void toOne() {
		m_flX = 1;
		m_flY = 1;
	}
	
	public boolean isZero() {
		return (m_flX == 0 && m_flY == 0);
	}
	
	public boolean isOne() {
		return (m_flX == 1 && m_flY == 1);
	}
	
	public void add(CVector2D vec) {
		m_flX += vec.m_flX;
		m_flY += vec.m_flY;
	}
	
	public void substract(CVector2D vec) {
		m_flX -= vec.m_flX;
		m_flY -= vec.m_flY;
	}
	
	/**
	 * A zero-length vector is left as it is instead of being divided by zero; for example, (3,4)
	 * has length 5 and becomes (0.6,0.8).
	 */
	public void normalize() {
		final float len = getLength();
		
		if (len > 0) {			
			m_flX /= len;
			m_flY /= len;
		}
	}

	public void scalarMultiply(float scalar) {
		m_flX *= scalar;
		m_flY *= scalar;
	}
}
