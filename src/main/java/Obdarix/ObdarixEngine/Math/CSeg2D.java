package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Util.CDefines;

/**
 * A line segment between two points. The length is cached and recomputed only when a point moves,
 * and the position always mirrors P1.
 */
public class CSeg2D extends CShape2D {
	protected CVector2D m_vecP1;
	protected CVector2D m_vecP2;
	protected float m_flLength;
	protected CVector2D m_vecPos;
	protected CVector2D m_vecCenter = new CVector2D();
	protected boolean m_bLChanged;
	protected boolean m_bAChanged;
	private boolean m_bP1BottomLeft;

	//****************************************************************************************
	// Function Name: CSeg2D
	//	Return Value(s): N/A
	//	Description: Empty contructor
	//****************************************************************************************
	public CSeg2D() {
		// Geometry type 2 tells a segment apart from CVector2D, which passes 1.
		super(CDefines.ENTITY_SEG2D);

		m_vecP1 = new CVector2D();
		m_vecP2 = new CVector2D();
		m_flLength = 0;
		m_bLChanged = false;
		m_bP1BottomLeft = true;
		// This is a separate copy of P1, not the same object, so calcPosition has to copy P1 into
		// it after every move.
		m_vecPos = new CVector2D(m_vecP1);
	}
	
	/**
	 * Lets subclasses give their own geometry type and still start as a zero-length segment at the
	 * origin.
	 */
	public CSeg2D(byte nType) {
		super(nType);

		m_vecP1 = new CVector2D();
		m_vecP2 = new CVector2D();
		m_flLength = 0;
		m_bLChanged = false;
		m_bP1BottomLeft = true;
		m_vecPos = new CVector2D(m_vecP1);
	}

	//****************************************************************************************
	// Method:		CSeg2D
	// Class:		CSeg2D
	// Parameters:	flP1X, flP1Y, flP2X, flP2Y
	// Returns:
	// Description:	creates a new CSeg2D, based on the given values for the initial
	//				positions
	//****************************************************************************************
	public CSeg2D(float flP1X, float flP1Y, float flP2X, float flP2Y) {
		super(CDefines.ENTITY_SEG2D);

		m_vecP1 = new CVector2D(flP1X, flP1Y);
		m_vecP2 = new CVector2D(flP2X, flP2Y);
		// The flag must be set before getLength, otherwise it would return the default 0 instead
		// of computing, e.g. (0,0)-(3,4) gives 5.
		m_bLChanged = true;
		m_flLength = getLength();

		// Equal Y counts as P1 bottom-left. The flag is fixed here, and setSeg and the adjust
		// methods leave it unchanged.
		if (m_vecP1.getY() > m_vecP2.getY()) {
			m_bP1BottomLeft = false;
		} else {
			m_bP1BottomLeft = true;
		}

		m_vecPos = new CVector2D(m_vecP1);
	}
	
	public CSeg2D(float flP1X, float flP1Y, float flP2X, float flP2Y, byte nType) {
		super(nType);

		m_vecP1 = new CVector2D(flP1X, flP1Y);
		m_vecP2 = new CVector2D(flP2X, flP2Y);
		m_bLChanged = true;
		m_flLength = getLength();

		if (m_vecP1.getY() <= m_vecP2.getY()) {
			m_bP1BottomLeft = true;
		} else {
			m_bP1BottomLeft = false;
		}

		m_vecPos = new CVector2D(m_vecP1);
	}

	//****************************************************************************************
	// Method:		CSeg2D
	// Class:		CSeg2D
	// Parameters:	vec
	// Returns:
	// Description:	creates a new CSeg2D, with both points at the X and Y of the given vector
	//****************************************************************************************
	public CSeg2D(CVector2D vec) {
		super(CDefines.ENTITY_SEG2D);

		m_vecP1 = new CVector2D(vec);
		m_vecP2 = new CVector2D(vec);
		// Both points are the same, so a length of 0 is exact and needs no recompute.
		m_flLength = 0;
		m_bLChanged = false;
		m_bP1BottomLeft = true;
		m_vecPos = new CVector2D(m_vecP1);
	}

	public CSeg2D(CVector2D vec, byte nType) {
		super(nType);

		m_vecP1 = new CVector2D(vec);
		m_vecP2 = new CVector2D(vec);
		m_flLength = 0;
		m_bLChanged = false;
		m_bP1BottomLeft = true;
		m_vecPos = new CVector2D(m_vecP1);
	}

	public CSeg2D(CVector2D vec1, CVector2D vec2) {
		super(CDefines.ENTITY_SEG2D);

		m_vecP1 = new CVector2D(vec1);
		m_vecP2 = new CVector2D(vec2);
		m_bLChanged = true;
		m_flLength = getLength();

		if (m_vecP1.getY() > m_vecP2.getY()) {
			m_bP1BottomLeft = false;
		} else {
			m_bP1BottomLeft = true;
		}

		m_vecPos = new CVector2D(m_vecP1);
	}

	public CSeg2D(CVector2D vec1, CVector2D vec2, byte nType) {
		super(nType);

		m_vecP1 = new CVector2D(vec1);
		m_vecP2 = new CVector2D(vec2);
		m_bLChanged = true;
		m_flLength = getLength();

		if (m_vecP1.getY() > m_vecP2.getY()) {
			m_bP1BottomLeft = false;
		} else {
			m_bP1BottomLeft = true;
		}

		m_vecPos = new CVector2D(m_vecP1);
	}

	public CSeg2D(CSeg2D seg) {
		// The points are copied, so the two segments share no vectors. The type is reset to 2
		// whatever the source type was.
		this(seg.getP1(), seg.getP2());
	}

	/**
	 * Coordinates are copied into the existing point objects, so references from getP1 and getP2
	 * stay valid and see the new values.
	 */
	public void setSeg(CVector2D vecP1, CVector2D vecP2) {
		m_vecP1.setXY(vecP1);
		m_vecP2.setXY(vecP2);
		m_bAChanged = true;
		m_bLChanged = true;

		calcPosition();
	}

	//****************************************************************************************
	// Method:		adjustX
	// Class:		CSeg2D
	// Parameters:	flDiffX, byte nOperations (1 = m_vecP1, 2 = m_vecP2, 3 = both)
	// Returns:		void
	// Description:	adjusts the X-coordinate of this segment
	//****************************************************************************************
	public void adjustX(float flDiffX, byte nOperations) {
		// A zero shift leaves the cached length marked as valid.
		if (flDiffX != 0) {
			m_bAChanged = true;
			m_bLChanged = true;
		}

		// Only 1, 2 and 3 move a point. Any other value moves nothing, but a non-zero diff still
		// marks the length for recompute.
		switch (nOperations) {
			case CDefines.SEG2D_P1: {
				m_vecP1.adjustX(flDiffX);

				break;
			}

			case CDefines.SEG2D_P2: {
				m_vecP2.adjustX(flDiffX);

				break;
			}

			case CDefines.SEG2D_P1P2: {
				m_vecP1.adjustX(flDiffX);
				m_vecP2.adjustX(flDiffX);

				break;
			}
			
			default:
				break;
		}

		// Keeps the position equal to P1 after any move.
		calcPosition();
	}

	//****************************************************************************************
	// Method:		adjustY
	// Class:		CSeg2D
	// Parameters:	flDiffY, byte nOperations (1 = m_vecP1, 2 = m_vecP2, 3 = both)
	// Returns:		void
	// Description:	adjusts the Y-coordinate of this segment
	//****************************************************************************************
	public void adjustY(float flDiffY, byte nOperations) {
		if (flDiffY != 0) {
			m_bAChanged = true;
			m_bLChanged = true;
		}

		switch (nOperations) {
			case CDefines.SEG2D_P1: {
				m_vecP1.adjustY(flDiffY);

				break;
			}

			case CDefines.SEG2D_P2: {
				m_vecP2.adjustY(flDiffY);

				break;
			}

			case CDefines.SEG2D_P1P2: {
				m_vecP1.adjustY(flDiffY);
				m_vecP2.adjustY(flDiffY);

				break;
			}
			
			default:
				break;
		}

		calcPosition();
	}
	
	//****************************************************************************************
	// Method:		adjustXY
	// Class:		CSeg2D
	// Parameters:	flDiffX, flDiffY, byte nOperations (1 = m_vecP1, 2 = m_vecP2, 
	//				3 = both)
	// Returns:		void
	// Description:	adjusts the X and Y coordinates of this segment
	//****************************************************************************************
	public void adjustXY(float flDiffX, float flDiffY, byte nOperations) {
		adjustX(flDiffX, nOperations);
		adjustY(flDiffY, nOperations);
	}
	
	//****************************************************************************************
	// Method:		adjustXY
	// Class:		CSeg2D
	// Parameters:	vec, byte nOperations (1 = m_vecP1, 2 = m_vecP2, 3 = both)
	// Returns:		void
	// Description:	adjusts the X and Y coordinates of this segment
	//****************************************************************************************
	public void adjustXY(CVector2D vec, byte nOperations) {
		adjustX(vec.getX(), nOperations);
		adjustY(vec.getY(), nOperations);
	}
	
	//****************************************************************************************
	// Method:		setX
	// Class:		CSeg2D
	// Parameters:	flX
	// Returns:		void
	// Description:	sets the x-coordinate of this segment
	//****************************************************************************************
	public void setX(float flX) {
		// P1 ends up at flX plus the position offset, e.g. P1.x=10, flX=15, offset 2 gives a diff
		// of 7 and P1.x=17. Both points move, so the length is unchanged.
		float flDiffX = flX - m_vecP1.getX() + m_fPositionOffsetX;
		adjustX(flDiffX, CDefines.SEG2D_P1P2);
	}
	
	//****************************************************************************************
	// Method:		setY
	// Class:		CSeg2D
	// Parameters:	flY
	// Returns:		void
	// Description:	sets the y-coordinate of this segment
	//****************************************************************************************
	public void setY(float flY) {
		float flDiffY = flY - m_vecP1.getY() + m_fPositionOffsetY;
		adjustY(flDiffY, CDefines.SEG2D_P1P2);
	}
	
	/**
	 * Returns the live point. Change it through setSeg or the adjust methods so the cached length
	 * is flagged for recompute.
	 */
	public CVector2D getP1() {
		return m_vecP1;
	}

	public CVector2D getP2() {
		return m_vecP2;
	}

	public boolean getP1BottomLeft() {
		return m_bP1BottomLeft;
	}

	/**
	 * The root is taken only after a change, e.g. (1,1)-(4,5) gives sqrt(9+16)=5.
	 */
	public float getLength() {
		if (m_bLChanged == true) {
			float flDiffX = m_vecP2.getX() - m_vecP1.getX();
			float flDiffY = m_vecP2.getY() - m_vecP1.getY();
			m_flLength = (float) Math.sqrt((flDiffX * flDiffX) + (flDiffY * flDiffY));
			m_bLChanged = false;
		}

		return m_flLength;
	}

	/**
	 * These are axis extents, so the order of the points does not matter.
	 */
	public float getWidth() {
		return (Math.abs(m_vecP2.getX() - m_vecP1.getX()));
	}

	public float getHeight() {
		return (Math.abs(m_vecP2.getY() - m_vecP1.getY()));
	}

	/**
	 * Returns the internal vector, which calcPosition keeps equal to P1.
	 */
	public CVector2D getPosition() {
		return m_vecPos;
	}

	/**
	 * Moves the whole segment so P1 lands at (flX+offsetX, flY+offsetY).
	 */
	public void setPosition(float flX, float flY) {
		setX(flX);
		setY(flY);
	}
	
	protected void calcPosition() {
		m_vecPos.setXY(m_vecP1);
	}
	
	/**
	 * One shared vector is refilled on each call, so a returned center is overwritten by the next
	 * call, e.g. (0,0)-(4,2) gives (2,1).
	 */
	public CVector2D getCenter() {
		m_vecCenter.setXY((m_vecP1.getX() + m_vecP2.getX()) / 2, (m_vecP1.getY() + m_vecP2.getY()) / 2);
		
		return m_vecCenter;
	}
}
