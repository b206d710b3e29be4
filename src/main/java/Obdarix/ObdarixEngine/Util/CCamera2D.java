package Obdarix.ObdarixEngine.Util;

import Obdarix.ObdarixEngine.Math.CVector2D;

import java.io.Serializable;

/**
 * A 2D Camera that displays the world to the user.  Contains
 * a 2D Vector representing the location of the Camera, speed
 * of the camera moving horizontally, speed of the camera moving
 * vertically, and the amount of pixels the Camera moved.
 * 
 * All speed are measured in pixels/second.
 *
 */
public class CCamera2D implements Serializable {
	/* Offset of the camera from the world origin
	 * The bounds below clamp the maximum and
	 * minimum positions of the Cam.
	 */
	private CVector2D m_vecPosition = null;
	
	/**
	 * The CameraSpeedVertical describes how fast the
	 * camera moves vertically across the world.
	 * 
	 * [velocity]
	 */
	private int m_iCameraSpeedVertical = 0;
	
	/**
	 * The CameraSpeedHorizontal describes how fast the
	 * camera moves horizontally across the world.
	 * 
	 * [velocity]
	 */
	private int m_iCameraSpeedHorizontal = 0;
	
	/**
	 * This is the exact number of pixels that the Camera
	 * moved on the last Camera update.
	 * 
	 * [distance]
	 */
	// index 0,x	1,y
	private float[] m_fPixelsMoved = { 0.0F, 0.0F };
	
	/**
	 * This defines the minimum bounding X/Y values that 
	 * this Camera is not allowed to scroll beyond.
	 */
	private CVector2D m_vecBoundsMinXY = null;
	
	/**
	 * This defines the maximum bounding X/Y values that 
	 * this Camera is not allowed to scroll beyond.
	 */
	private CVector2D m_vecBoundsMaxXY = null;
	
	/**
	 * The CCamera2D takes in a speed horizontally and speed vertically
	 * and sets up the Camera at the origin.
	 * 
	 * The speed units measure distance over a time value.  Typically use pixels/sec.
	 * 
	 * @param iHorizontalSpeed
	 * @param iVerticalSpeed
	 */
	public CCamera2D( int iHorizontalSpeed, int iVerticalSpeed ) {		
		// The bounds stay null until setBounds(). update() dereferences them, so call setBounds()
		// before the first update().
		m_vecPosition = new CVector2D();
		setScrollSpeed( iHorizontalSpeed, iVerticalSpeed );		
	}
	
	/**
	 * The CCamera2D takes in a position, speed horizontally and speed vertically
	 * and sets up the Camera for flight.
	 * 
	 * The speed units measure distance over a time value.  Typically use pixels/sec.
	 * 
	 * @param vecPos
	 * @param iHorizontalSpeed
	 * @param iVerticalSpeed
	 */
	public CCamera2D( CVector2D vecPos, int iHorizontalSpeed, int iVerticalSpeed ) {
		m_vecPosition = new CVector2D( vecPos );
		setScrollSpeed( iHorizontalSpeed, iVerticalSpeed );
	}
	
	/**
	 * Returns the CVector2D representing this Camera's XY position.
	 * 
	 * @return
	 */
	public CVector2D getPosition() {
		// Returns the live vector, so changing it moves the camera without any bounds check.
		return m_vecPosition;
	}
	
	/**
	 * Adjusts the Camera's position by the given vector.
	 *  
	 * @param vecNewPos
	 */
	public void setPosition( CVector2D vecNewPos ) {
		m_vecPosition.adjustXY( vecNewPos );
	}
	
	/**
	 * The update function moves the Camera based on it's speed and the
	 * time of the update.  It checks the Camera bounds when it moves.
	 * 
	 * @param lDeltaTime	elapsed time in milliseconds
	 */
	public void update( long lDeltaTime ) {		
		// Dividing by 1000.0f keeps the fraction. For example, 16 ms at 120 px/s gives 0.016 s ×
		// 120 = 1.92 px.
		float fTimeInSeconds = (lDeltaTime / 1000.0f);		
        m_fPixelsMoved[0] = m_iCameraSpeedHorizontal * fTimeInSeconds;
        m_fPixelsMoved[1] = m_iCameraSpeedVertical * fTimeInSeconds;       
        
        m_vecPosition.adjustX( m_fPixelsMoved[0] );
        m_vecPosition.adjustY( m_fPixelsMoved[1] );
        
        // Clamping runs after the move. An axis that hits a bound reports 0 pixels moved for that
        // update, even if the camera moved partway to the bound.
        checkBounds();
	}

	/**
	 * Checks the bounds of the camera.  If the camera is out of bounds, then the camera
	 * is set to the maximum (or minimum) bound allowed.
	 */
	private void checkBounds() {
		// Check X bounds
		if( m_vecPosition.getX() > m_vecBoundsMaxXY.getX() ) {					
			m_vecPosition.setX( m_vecBoundsMaxXY.getX() );
			m_fPixelsMoved[0] = 0.0f;
		}
		
		// Min is checked after max, so if min exceeds max on an axis, the position ends at min.
		if( m_vecPosition.getX() < m_vecBoundsMinXY.getX() ) {					
			m_vecPosition.setX( m_vecBoundsMinXY.getX() );
			m_fPixelsMoved[0] = 0.0f;
		}

		// Check Y bounds
		if( m_vecPosition.getY() > m_vecBoundsMaxXY.getY() )  {		
			m_vecPosition.setY( m_vecBoundsMaxXY.getY() );
			m_fPixelsMoved[1] = 0.0f;
		}
		
		if( m_vecPosition.getY() < m_vecBoundsMinXY.getY() )  {		
			m_vecPosition.setY( m_vecBoundsMinXY.getY() );
			m_fPixelsMoved[1] = 0.0f;
		}
	}
	
	/**
	 * Sets the scroll speed for the Camera.  These values
	 * are the the number of pixels traveled over time
	 * in integer form.  Generally, the unit of time is a second.
	 * 
	 * @param iHorizontalSpeed
	 * @param iVerticalSpeed
	 */
	private void setScrollSpeed( int iHorizontalSpeed, int iVerticalSpeed ) {
		m_iCameraSpeedHorizontal = iHorizontalSpeed;
		m_iCameraSpeedVertical = iVerticalSpeed;
	}
	
	/**
	 * Sets the Min and Max Bounds for the Camera.  These values
	 * determine how far the Camera can move vertically or 
	 * horizontally across the world.
	 * 
	 * @param vecMinXY   [ origin | min-x min-y ]
	 * @param vecMaxXY   [ origin | max-x max-y ]
	 */
	public void setBounds( CVector2D vecMinXY, CVector2D vecMaxXY ) {
		m_vecBoundsMinXY =  new CVector2D( vecMinXY );
		m_vecBoundsMaxXY =  new CVector2D( vecMaxXY );		
	}
	
	/**
	 * This function is used to find the amount that the camera moved 
	 * in pixels on the previous execution of update.
	 * 
	 * @return
	 */
	public float[] getPixelsMoved() {
		// Returns the internal array, which each update() overwrites; copy the values if they must
		// outlive the next update.
		return m_fPixelsMoved;
	}
	
	/**
	 * Overrides the default toString function for Camera display.
	 */
	@Override
	public String toString() {
		return "CCamera2D: " + m_vecPosition + 
			   " bounds min: " + m_vecBoundsMinXY +
			   " bounds max: " + m_vecBoundsMaxXY;
	}

	/**
	 * Null until setBounds() has been called.
	 */
	public CVector2D getMinBounds() {
		return m_vecBoundsMinXY;
	}

	public CVector2D getMaxBounds() {
		return m_vecBoundsMaxXY;
	}
}
