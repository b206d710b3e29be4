/*
 * Particle moved by velocity and acceleration using a trapezoid step, with a life value that
 * deactivates it once life drops to zero or below. The timed update converts the millisecond delta
 * to seconds, applies the life step, then integrates position and rotation and moves the collision
 * shape to the new position. update() without arguments reuses the last delta, which is zero until
 * setDeltaTime is called.
 */
package Obdarix.ObdarixEngine.Particles;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

public class CParticle extends CEntity {

	private float m_fLife = 0;	
	private float m_fLifeDecay = 0;
	private CVector2D m_vecVelocity = null;
	private CVector2D m_vecVelocityOld = null;
	private CVector2D m_vecAccel = null;
	private float m_fRotationSpeed = 0;
	private CVector2D m_vecScaleFactor = new CVector2D(CDefines.UNIT_VECTOR);		
	private float m_fDeltaTimeInSeconds = 0;
		
	public CParticle() {
		
		init();
		
		initDefaultGeomShape();
	}
	
	/**
	 * Starts with life 0 and decay 0, so the first update marks it inactive unless activate() is
	 * called first.
	 */
	public CParticle(CVector2D vecPos, int nSpriteID, CEntityData entityData, byte nLayer) {

		super(vecPos, 0, nSpriteID, (byte) 0, (byte) 1, null, entityData, nLayer, null);
		
		init();
	}
	
	public CParticle(CVector2D vecPos, CVector2D vecVelocity, CVector2D vecAcceleration) {

		super(vecPos);
	
		// Velocity and acceleration are kept by reference, so updates also change the caller's
		// vectors; the old velocity is a separate copy.
		m_vecVelocity = vecVelocity;
		m_vecVelocityOld = new CVector2D(m_vecVelocity);
		
		m_vecAccel = vecAcceleration;
		// set defaults
		m_fLife = 100.0f;
		m_fLifeDecay = 0.1f;
		m_nLayer = CDefines.LAYER_HIGH;
			
		initDefaultGeomShape();
	}
	
	private void init() {
		m_vecVelocity = new CVector2D();
		m_vecAccel = new CVector2D();
		m_vecVelocityOld = new CVector2D();
	}
		
	private void initDefaultGeomShape() {
		m_Shape2D = new CCircle(0, 0, 0);
	}
	
	public CParticle(CVector2D vecPos, CVector2D vecVelocity, CVector2D vecAcceleration, float fRotSpeed) {
		this(vecPos, vecVelocity, vecAcceleration);
		m_fRotationSpeed = fRotSpeed;
	}
		
	public void setActive(byte activate) {
		m_nActive = activate;
		
		// Deactivating also zeroes life; reactivating with setActive alone leaves life at 0,
		// whereas activate() restores it to 100.
		if (activate == 0) {
			m_fLife = 0.0f;
		}		
	}

	public void update() {
		updateLife();		
		updatePosition();
	}
	
	public void updateAI() {
	}
	
	public void updatedNextPos(boolean bDynamicEnt) 
	{
	}
	
	/**
	 * Rotation speed is added once per call and is not scaled by the delta time, so the spin rate
	 * depends on how often updates run.
	 */
	public void updatePosition() {
		m_vecOldPos.setXY(m_vecPos);
		m_vecVelocityOld.setXY(m_vecVelocity);
		
		// v = v + (a * dt)
		m_vecVelocity.adjustX(m_vecAccel.getX() * m_fDeltaTimeInSeconds);
		m_vecVelocity.adjustY(m_vecAccel.getY() * m_fDeltaTimeInSeconds);					
		
		// s = s + 0.5f * dt * (v + v_old)		
		final float fHalfDeltaTime = 0.5f * m_fDeltaTimeInSeconds;	
		// For example, with dt 0.1 s, old velocity (10,0) and acceleration (0,-20), the new
		// velocity is (10,-2) and the move is 0.05*(20,-2) = (1,-0.1).
		final float fDeltaX = fHalfDeltaTime * (m_vecVelocity.getX() + m_vecVelocityOld.getX());				
		final float fDeltaY = fHalfDeltaTime * (m_vecVelocity.getY() + m_vecVelocityOld.getY());					

		m_vecPos.adjustX(fDeltaX);			
		m_vecPos.adjustY(fDeltaY);	
		
		// rotate
		m_fRotationAngle += m_fRotationSpeed;
		
		m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());		
	}
		
	private void updateLife() {
		
		// Decay is added, not subtracted: with life 100 and decay -0.5, the particle deactivates
		// on the 200th update.
		m_fLife += m_fLifeDecay;
		
		if (m_fLife <= 0) {
			m_nActive = 0;
		}		
	}	
	
	public void update(long lDeltaTime) {
		setDeltaTime(lDeltaTime);
		updateLife();
		updatePosition();
	}		
	
	/**
	 * Stores the delta rather than applying it; for example, 16 ms becomes 0.016, which every
	 * later updatePosition uses until it is changed.
	 */
	public void setDeltaTime(long lDeltaTime) {
		// delta time from msec to sec
		m_fDeltaTimeInSeconds = lDeltaTime / 1000.0f;
	}
	
	public void setLifeDecay(float fLifeDecay) {
		m_fLifeDecay = fLifeDecay;
	}
	
	public float getLife() {
		return m_fLife;
	}

	public CVector2D getVelocity() {
		return m_vecVelocity;
	}

	public void setVelocity(CVector2D vecVelocity) {
		m_vecVelocity.setXY(vecVelocity);
	}

	public CVector2D getAcceleration() {
		return m_vecAccel;
	}

	public void setAcceleration(CVector2D vecAccel) {
		m_vecAccel = vecAccel;
	}

	public void setScaleFactor(float scaleX, float scaleY) {
		m_vecScaleFactor.setXY(scaleX, scaleY);
	}

	public CVector2D getScaleFactor() {
		return m_vecScaleFactor;
	}
		
	// reactivates the particle with full life
	public void activate() {
		setActive((byte) 1);
		m_fLife = 100.0f;
	}
	
	/**
	 * A null shape is ignored; otherwise the given object itself is kept and moved to the
	 * particle's position.
	 */
	public void setGeomShape(CShape2D geomShape) {
		if (geomShape != null) {
			m_Shape2D = geomShape;		
			m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
		}
	}
	
	public void resetGeomShape(CShape2D geomShape) {
		// Copies geomShape's values into the current shape according to the current shape's type;
		// geomShape must be the same class or the cast throws ClassCastException, and shapes of
		// other types are only repositioned.
		switch (m_Shape2D.getGeomType()) {
			case CDefines.ENTITY_RECT: {
				final CRect rectGeomShape = (CRect)geomShape;
				final CRect rect = (CRect)m_Shape2D;
				rect.setRect(rectGeomShape);
				break;
			}
			
			case CDefines.ENTITY_CIRCLE: {
				final CCircle circleGeomShape = (CCircle)geomShape;
				final CCircle circle = (CCircle)m_Shape2D;
				circle.setCircle(circleGeomShape);
				break;
			}
		}
		
		m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
	}
	
	public String toString() {
		return ("CParticle: pos= " + m_vecPos.toString() + " velocity= " + m_vecVelocity.toString() + " active " + m_nActive);
	}
}
