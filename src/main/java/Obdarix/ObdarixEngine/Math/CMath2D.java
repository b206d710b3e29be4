package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import org.xml.sax.Attributes;

/**
 * Math class containing mathmatical formulas and conversions
 * also includes collision detection routines.
 * Static class - no need to create it, just call it when needed.
 * The collision routines use temporary vectors/segments instead of creating new objects.
 */
public final class CMath2D {

	// constants for calculations
	public static final float HALF_PI = 1.5707964F;
    /**
     * Float approximations of 2*pi, 180/pi and pi/180; degreeToRadian and radianToDegree multiply
     * by the last two.
     */
    public static final float DOUBLE_PI = 6.2831855F;
    public static final float DIVIDED_180_PI = 57.29578F;
    public static final float DIVIDED_PI_180 = 0.017453292F;

    // screen size compensation
    private static float m_flScreenXFactor = 1f;
    /**
     * Both factors stay 1, so screen coordinates equal game coordinates, until computeData runs.
     */
    private static float m_flScreenYFactor = 1f;

    // temporary vectors (class' 'local' variables)
    static CVector2D m_vecTemp       = new CVector2D();
    /**
     * Methods below write into these shared objects, and several return them directly. A returned
     * vector is valid only until the next call into this class, so copy it to keep it. Nothing
     * guards these fields, so calls must come from one thread at a time.
     */
    static CVector2D m_vecTempMinVec = new CVector2D();
    static CVector2D m_vecTempMaxVec = new CVector2D();
    static CVector2D m_vecP1         = new CVector2D();
    static CVector2D m_vecP2         = new CVector2D();
    static CVector2D m_vecP3         = new CVector2D();
    static CVector2D m_vecP4         = new CVector2D();
    static CVector2D m_vecCP         = new CVector2D();
    static CVector2D m_vecP5         = new CVector2D();
    static CVector2D m_vecP6         = new CVector2D();
    static CVector2D m_vecP7         = new CVector2D();
    static CVector2D m_vecP8         = new CVector2D();

    // temporary segment
    static CSeg2D m_segS    = new CSeg2D();
    static CSeg2D m_segTemp = new CSeg2D(CDefines.UNIT_VECTOR, CDefines.UNIT_VECTOR);

    // private array, which will contain the result of the Post_Rotation_Translation_Correction
    private static float[] m_fPostRotCorrections = new float[2];

    /**
     * Function returns parameter vector whose coordinates are minimal
     *   (works as if these were corner-coordinates of a rectangle)
     * 
     * @param P1
     * @param P2
     * @return
     */
    private static CVector2D getMinVec(CVector2D P1, CVector2D P2) {

		// start from P1
		m_vecTempMinVec.setXY(P1);

		if(P2.getX() < P1.getX())
			m_vecTempMinVec.setX(P2.getX());

		if(P2.getY() < P1.getY())
			m_vecTempMinVec.setY(P2.getY());

		// Min and max use separate temporaries, so a caller can hold both results at once, as
		// pointAndSeg and pointAndRect do.
		return m_vecTempMinVec;
    }

    /**
     * 
     * Function returns parameter vector whose coordinates are maximal
     *   (works as if these were corner-coordinates of a rectangle)
     * 
     * @param P1
     * @param P2
     * @return
     */
    private static CVector2D getMaxVec(CVector2D P1, CVector2D P2) {

		// start from P1
		m_vecTempMaxVec.setXY(P1);

		if(P2.getX() > P1.getX())
			m_vecTempMaxVec.setX(P2.getX());

		if(P2.getY() > P1.getY())
			m_vecTempMaxVec.setY(P2.getY());

		return m_vecTempMaxVec;
    }

    /**
     * Returns the dot product of two vectors: P1 & P2
     * 
     * @param P1 vector1
     * @param P2 vector2
     * @return The result of the dot product (P1 . P2).
     */
    public static float dotProduct(CVector2D P1, CVector2D P2) {
		return (P1.getX() * P2.getX()) + (P1.getY() * P2.getY());
    }

    /**
     * 
     * returns:  1 - P is on the line through {P1,P2}
     *           2 - P is on one side of {P1,P2}
     *           3 - P is on the other side of {P1,P2}
     * 
     * @param P
     * @param P1
     * @param P2
     * @return
     */
    private static byte pointPosSeg(CVector2D P, CVector2D P1, CVector2D P2) {
		
		// return
		float flVal;

		// sign of the cross product tells the side
		flVal = ((P2.getX() - P.getX()) * (P2.getY() - P1.getY()))
		    - ((P2.getY() - P.getY()) * (P2.getX() - P1.getX()));

		// return value
		if(flVal < 0f)
			return 2;
		else if(flVal > 0f)
			return 3;
		else
			return 1;
    }

    /**
     * Computes scaling factors for screen coordinate adjustment
     * can be used only after the screen is created
     */
    public static void computeData() {
		// Run only after CDefines holds the real screen size. A screen width of 640 gives an X
		// factor of 320/640 = 0.5. A zero width or height gives an infinite factor, because float
		// division does not throw.
		m_flScreenXFactor = CDefines.RESOLUTION_WIDTH / CDefines.m_flScreenWidth;
		m_flScreenYFactor = CDefines.RESOLUTION_HEIGHT / CDefines.m_flScreenHeight;
    }

    /**
     * Converts game x-coordinates to screen coordinates
     * 
     * @param flCoordX - the target float
     * @return
     */
    public static float getScreenCoordX(float flCoordX) {
        return m_flScreenXFactor * flCoordX;
    }

    /**
     * Converts game y-coordinates to screen coordinates
     * 
     * @param flCoordY - the target float
     * @return 
     */
    public static float getScreenCoordY(float flCoordY) {
        return m_flScreenYFactor * flCoordY;
    }

    /**
     * Converts game coordinates to screen coordinates
     * 
     * @param flCoordX
     * @param flCoordY
     * @return vector with screen coordinates
     */
    public static CVector2D getScreenCoord(float flCoordX, float flCoordY) {
        // Returns the shared m_vecTemp. Another getScreenCoord call or any vecVecDistance call
        // overwrites it.
        m_vecTemp.setXY(getScreenCoordX(flCoordX), getScreenCoordY(flCoordY));
        return m_vecTemp;
    }

    /**
     * Converts game coordinates to screen coordinates
     * 
     * @param vecPos - the target position
     * @return vector with screen coordinates
     */
    public static CVector2D getScreenCoord(CVector2D vecPos) {
        m_vecTemp.setXY(getScreenCoordX(vecPos.getX()), getScreenCoordY(vecPos.getY()));
        return m_vecTemp;
    }

    public static float sinFromAngle(float flAngle) {
    	// Java's % keeps the sign of the angle, so the reduced value lies in (-360, 360). 450
    	// becomes 90 and gives 1; -450 becomes -90 and gives -1.
    	return (float)Math.sin(degreeToRadian(flAngle % 360.0f));
    }
    
    /**
     * 
     *  Distance functions
     * 
     * Function returns distance between vectors P1 & P2
     * @param P1
     * @param P2
     */
    public static float vecVecDistance(CVector2D P1, CVector2D P2) {
		// This writes m_vecTemp, which also backs getScreenCoord's result, so a held screen
		// coordinate is overwritten here.
		m_vecTemp.setXY(P1);
		m_vecTemp.substract(P2);
		return m_vecTemp.getLength();
    }

    /**
     * Function returns distance between vector P & seg (P1,P2)
     */
    public static float vecSegDistance(CVector2D P, CSeg2D seg) {
    	
		float flParamVar;
		float flDist;
		
		// initialize
		m_vecP5.setXY(seg.getP2());
		// With u = P2 - P1 and w = P - P1, t = (u.w)/(u.u) places P's projection on the segment: 0
		// at P1, 1 at P2. For P1=(0,0), P2=(4,0), P=(1,3): u.w=4, u.u=16, t=0.25, closest point
		// (1,0), distance 3.
		m_vecP5.substract(seg.getP1()); // norm 'u' = (@P2 - @P1) ---> (P2 - P1)
	
		m_vecP6.setXY(P);
		m_vecP6.substract(seg.getP1()); // norm 'w' = (@P - @P1) ---> (P - P1)
	
		flParamVar = dotProduct(m_vecP5, m_vecP6);
		flDist = dotProduct(m_vecP5, m_vecP5);
	
		// A projection at or before P1 measures to P1. A zero-length segment gives u.w = 0 and
		// lands here, so the division below never sees u.u = 0.
		if(flParamVar <= 0f) {
		    flDist = vecVecDistance(P, seg.getP1());
		}
		else if(flDist <= flParamVar) {
		    // u.u <= u.w means t >= 1, so P2 is the nearest point.
		    flDist = vecVecDistance(P, seg.getP2());
		}
		else {
		    // get 'closest' point on {P1,P2}
		    flParamVar /= flDist;
	
		    // The closest point is built in m_vecP7/m_vecP8 rather than m_vecTemp, because
		    // vecVecDistance overwrites m_vecTemp before reading it.
		    m_vecP7.setXY(seg.getP1());
		    m_vecP8.setXY(m_vecP5);
		    m_vecP8.scalarMultiply(flParamVar);
		    m_vecP7.add(m_vecP8);
	
		    // get distance between P & 'closest-point ON {P1,P2}'
		    flDist = vecVecDistance(P, m_vecP7); 
		}
	
		return flDist;
    }

    
    /** 
     * =================================================================
     * Function: vecSegDistancePerpendicular
     * 
     *           returns the distance between vector and segment 
     *           perpendicular line
     * 
     * =================================================================
     */
    public static float vecSegDistancePerpendicular(CVector2D P, CSeg2D seg) {
	
		// This measures to the infinite line through P1 and P2, so points beyond an end still get
		// their perpendicular height. A zero-length segment divides 0 by 0 and yields NaN.
		float flDist;
		float flAreaOfTriangle;
		float flBase;
		
		// The absolute cross product is twice the triangle's area, so dividing by the base gives
		// the height. For seg (0,0)-(4,0) and P=(5,3): |4*(0-3) - (0-5)*0| = 12, and 12/4 = 3.
		CVector2D v1 = seg.getP1();
		CVector2D v2 = seg.getP2();
		
		// get triangle area in which the distance needs to computed
		// (and also perpendicular segment distance)
		flAreaOfTriangle = Math.abs(((v2.getX() - v1.getX()) * (v1.getY() - P.getY())) - ((v1.getX() - P.getX()) * (v2.getY() - v1.getY())));
	
		// get segment's length
		flBase = seg.getLength();
	
		// return
		flDist = flAreaOfTriangle / flBase;
		return flDist;
    }

    
    /**
     * ===============================================================================
     * 
     *         Point Collision Detection functions
     * 
     * ===============================================================================
     */

    
    /**
     * Function returns collision status between vector P1 & P2
     * 			0 - no collision
     * 			1 - collision
     */
    public static byte pointAndPoint(CVector2D P1, CVector2D P2) {
		// Exact float equality, so points that differ only by rounding count as apart.
		return (P1.getX() == P2.getX()) && (P1.getY() == P2.getY()) 
			? (byte)1
			: (byte)0;
    }

    /**
     * function returns collision status between vector P &  seg [P1,P2]
     * 
     * @param P
     * @param seg
     * @return
     */
    public static byte pointAndSeg(CVector2D P, CSeg2D seg) {
		return pointAndSeg(P, seg.getP1(), seg.getP2());
    }

    /**
     * function returnd collision status between vector P &  seg [P1,P2]
     * 			0 - no collision
     * 			1 - collision
     * @param P
     * @param P1
     * @param P2
     */
    public static byte pointAndSeg(CVector2D P, CVector2D P1, CVector2D P2) {

		byte nPos;
		CVector2D min;
		CVector2D max;
	
		// get position
		nPos = pointPosSeg(P, P1, P2);
		
		// Only points whose cross product is exactly zero pass. The bounding box then limits them
		// to the stretch between the ends, with the ends included.
		if(nPos == 1) {
		    // check if point is between mins & maxs
		    min = getMinVec(P1, P2);
		    max = getMaxVec(P1, P2);
		    if((P.getX() >= min.getX()) && (P.getX() <= max.getX()) &&  (P.getY() >= min.getY()) && (P.getY() <= max.getY())) {
		    	return CDefines.P_ON_SEG;
		    }
		}
		return CDefines.P_OUTSIDE_SEG;
    }

    /**
     * 
     * function returns the status between a point and a rectangle
     * 			 0 - outside
     *           1 - on-rectangle line
     *           2 - in rectangle
     *
     * @param vec
     * @param rect
     * @return
     */
    public static byte pointAndRect(CVector2D vec, CRect rect) {
		// Corners may come in any order, since min and max sort them per axis. Inside is tested
		// strictly and the boundary inclusively, so a point on an edge or corner returns 1.
		CVector2D min;
		CVector2D max;
	
		// get minimal&maximal coordinates
		min = getMinVec(rect.getP1(), rect.getP2());
		max = getMaxVec(rect.getP1(), rect.getP2());
	
		// get position
		// inside
		if((vec.getX() > min.getX()) && (vec.getX() < max.getX()) && (vec.getY() > min.getY()) && (vec.getY() < max.getY())) {
		    return CDefines.P_INSIDE_RECT;
		}
		// on-line
		else if(!(vec.getX() < min.getX()) && !(vec.getX() > max.getX()) && !(vec.getY() < min.getY()) && !(vec.getY() > max.getY())){
		    return CDefines.P_ON_RECT;
		}
		// otherwise
		else {
		    return CDefines.P_OUTSIDE_RECT;
		}
    }

    /**
     * 
     * function returns the status between a point and a circle
     * 		  0 - outside
     *        1 - on-circle line
     *        2 - in circle
     * 
     * @param vec
     * @param c
     * @return
     */
    public static byte pointAndCircle(CVector2D vec, CCircle c) {
		// distance from circle center to point
		float flDist;
		float flRadius;
	
		flDist = vecVecDistance(vec, c.getCenter());
		flRadius = c.getRadius();
	
		// Exact float comparison: 1 only when the distance equals the radius exactly, e.g. center
		// (0,0), radius 5, point (3,4).
		if(flDist < flRadius)
		    return CDefines.P_INSIDE_CIRCLE;
		else if(flDist > flRadius)
		    return CDefines.P_OUTSIDE_CIRCLE;
		else
			return CDefines.P_ON_CIRCLE;
    }

    /**
     * 
     * ===================================================================================
     *
     *       Segment Collision Detection Functions
     *   
     * function returns the collision status between two segments
     * returns :  0 - no collision
     * 			  1 - collision
     * 
     * ===================================================================================
     */
    public static byte segAndSeg(CSeg2D seg1, CSeg2D seg2) {

		// Each segment's ends must fall in different classes relative to the other segment's line.
		// Class 1 (on the line) differs from either side, so an end resting on the other segment
		// still counts. Collinear segments give 1 and 1 for every end and return 0, even when they
		// overlap.
		byte s1p1_state;
		byte s1p2_state;
		byte s2p1_state;
		byte s2p2_state;
	
		// get position
		s1p1_state = pointPosSeg(seg1.getP1(), seg2.getP1(), seg2.getP2());
		// pointPosSeg returns 1 on the line and 2 or 3 for the two sides, from the sign of a cross
		// product.
		s1p2_state = pointPosSeg(seg1.getP2(), seg2.getP1(), seg2.getP2());
	
		s2p1_state = pointPosSeg(seg2.getP1(), seg1.getP1(), seg1.getP2());
		s2p2_state = pointPosSeg(seg2.getP2(), seg1.getP1(), seg1.getP2());
	
		// if the states are different then the segments collide
		if((s1p1_state != s1p2_state) && (s2p1_state != s2p2_state))
		    return CDefines.SEG_CROSS_SEG;
		else
		    return CDefines.SEG_OUTSIDE_SEG;
    }

    /**
     * Function returns the collision status between a segment and a rectangle
     * 			0 - no collision
     * 		 	1 - collision
     * 			2 - segment is inside rect.
     * 
     * @param seg
     * @param rect
     * @return
     */
    public static byte segAndRect(CSeg2D seg, CRect rect) {

		// initialize
		m_vecP1.setXY(rect.getP1());
	
		// Builds all four corners from two opposite ones. P2 and P4 mix one corner's x with the
		// other's y, so P1-P2-P3-P4 runs around the rectangle whatever the corner order.
		m_vecP3.setXY(rect.getP2());
	
		m_vecP2.setXY(m_vecP3.getX(), m_vecP1.getY());
		m_vecP4.setXY(m_vecP1.getX(), m_vecP3.getY());
	
		// Any side crossing or touching the segment returns 1 before the containment test runs.
		m_segS.setSeg(m_vecP1, m_vecP2);
	
		// on-line
		if(segAndSeg(seg, m_segS) == CDefines.SEG_CROSS_SEG)
		    return CDefines.SEG_CROSS_RECT;
		
		m_segS.setSeg(m_vecP2, m_vecP3);
		// on-line
		if(segAndSeg(seg, m_segS) == CDefines.SEG_CROSS_SEG)
		    return CDefines.SEG_CROSS_RECT;
	
		m_segS.setSeg(m_vecP3, m_vecP4);
		// on-line
		if(segAndSeg(seg, m_segS) == CDefines.SEG_CROSS_SEG)
		    return CDefines.SEG_CROSS_RECT;
	
		m_segS.setSeg(m_vecP4, m_vecP1);
		// on-line
		if(segAndSeg(seg, m_segS) == CDefines.SEG_CROSS_SEG)
		    return CDefines.SEG_CROSS_RECT;
		
		byte P1_state;
		byte P2_state;
	
		//segment is in rectangle
		P1_state = pointAndRect(seg.getP1(), rect);
		P2_state = pointAndRect(seg.getP2(), rect);
		// Reached only when no side meets the segment, so both ends strictly inside means the
		// whole segment is inside.
		if((P1_state == P2_state) && (P1_state == CDefines.P_INSIDE_RECT)) {
		    return CDefines.SEG_INSIDE_RECT;
		}
	
		// no-collision
		return CDefines.SEG_OUTSIDE_RECT;
    }

    /**
     * Function returns the collision status between a segment and a circle
     * 		0 - no collision
     * 	    1 - collision
     *     	2 - seg is inside circle
     * 
     * @param seg
     * @param c
     * @return
     */
    public static byte segAndCircle(CSeg2D seg, CCircle c) {
    	
		// Returning 2 needs both ends strictly inside; a circle is convex, so the whole segment is
		// then inside.
		byte P1_state;
		byte P2_state;
		float flDist;
	
		// inside
		P1_state = pointAndCircle(seg.getP1(), c);
		P2_state = pointAndCircle(seg.getP2(), c);
	
		// shortest distance
		flDist = vecSegDistance(c.getCenter(), seg);
	
		// both ends are in the same position relative to the circle
		if(P1_state == P2_state) {
		    if(P1_state == CDefines.P_INSIDE_CIRCLE)
				return CDefines.SEG_INSIDE_CIRCLE;
		
		    // Both ends outside (or both exactly on the circle): the segment still meets the
		    // circle when its nearest point is within the radius, as for a chord passing through.
		    if(flDist <= c.getRadius())
		    	return CDefines.SEG_CROSS_CIRCLE;

		    // the segment doesn't reach the circle
		    return CDefines.SEG_OUTSIDE_CIRCLE;
		}
	
		// one end is in a different position than the other, so the segment crosses the circle
		return CDefines.SEG_CROSS_CIRCLE;
    }

    /**
     * 
     * =========================================================================================
     * 
     *       Rectangle Collision Detection Functions
     *
     *  Function returns 1, if the two rectangles collide, otherwise 0
     *           
     * =========================================================================================
     */
    public static byte rectAndRect(CRect rc1, CRect rc2) {
	// P1's x is used as the left edge, and the bottom y is chosen by getP1BottomLeft. Width and
	// height extend right and up from there.
	float x1;
	float y1;
	float x2;
	float y2;
	float width1;
	float width2;
	float height1;
	float height2;
	if(rc1.getP1BottomLeft())
	    y1 = rc1.getP1().getY();
	else
	    y1 = rc1.getP2().getY();
	x1 = rc1.getP1().getX();
	if(rc2.getP1BottomLeft())
	    y2 = rc2.getP1().getY();
	else
	    y2 = rc2.getP2().getY();
	x2 = rc2.getP1().getX();
	width1 = rc1.getWidth();
	width2 = rc2.getWidth();
	height1 = rc1.getHeight();
	height2 = rc2.getHeight();
	// Touching edges count: rectangles at x 0..2 and x 2..5 give !(0 > 5) and !(2 < 2), so the
	// result is 1.
	return !(x1 > x2 + width2) && !(x1 + width1 < x2) && !(y1 > y2 + height2) && !(y1 + height1 < y2) ? CDefines.RECT_CROSS_RECT : CDefines.RECT_OUTSIDE_RECT;
    }

    /**
     * 
     * function returns the collision status between a rectangle and a circle
     * 			0 -	no collision
     * 			1 -	collision
     * 			2 - rect is inside circle
     * 			3 - circle is inside rect.
     * 
     * @param rc
     * @param c
     * @return
     */
    public static byte rectAndCircle(CRect rc, CCircle c) {

		byte s1_state;
		byte s2_state;
		byte s3_state;
		byte s4_state;
		byte CP_state;
	
		// initialize
		m_vecP1.setXY(rc.getP1());
		// Same corner layout as segAndRect. segAndCircle works only in m_vecP5 to m_vecP8 and
		// m_vecTemp, so these corners survive all four side checks.
		m_vecP3.setXY(rc.getP2());
		m_vecP2.setXY(m_vecP3.getX(), m_vecP1.getY());
		m_vecP4.setXY(m_vecP1.getX(), m_vecP3.getY());
		m_vecCP.setXY(c.getCenter());
		
		// get position between circle and rect.
		CP_state = pointAndRect(m_vecCP, rc);
	
		// get positions between all the rect's sides and the circle
		m_segS.setSeg(m_vecP1, m_vecP2);
		s1_state = segAndCircle(m_segS, c);
	
		m_segS.setSeg(m_vecP2, m_vecP3);
		s2_state = segAndCircle(m_segS, c);
	
		m_segS.setSeg(m_vecP3, m_vecP4);
		s3_state = segAndCircle(m_segS, c);
	
		m_segS.setSeg(m_vecP4, m_vecP1);
		// Results are tested in this order. 2 needs every side fully inside the circle. 3 needs no
		// side to reach the circle and the center strictly inside. So a side touching the circle
		// gives 1, not 3.
		s4_state = segAndCircle(m_segS, c);
		
		// if all the segments are inside then the rect is inside the circle
		if((s1_state == CDefines.SEG_INSIDE_CIRCLE) && (s2_state == CDefines.SEG_INSIDE_CIRCLE) && (s3_state == CDefines.SEG_INSIDE_CIRCLE) && (s4_state == CDefines.SEG_INSIDE_CIRCLE))
		    return CDefines.RECT_INSIDE_CIRCLE;
	
		// if no side touches the circle and the circle's center is inside
		// the rectangle then the circle is inside the rectangle
		if((s1_state == CDefines.SEG_OUTSIDE_CIRCLE) && (s2_state == CDefines.SEG_OUTSIDE_CIRCLE) && (s3_state == CDefines.SEG_OUTSIDE_CIRCLE) && (s4_state == CDefines.SEG_OUTSIDE_CIRCLE) && (CP_state == CDefines.P_INSIDE_RECT))
		    return CDefines.RECT_COMPRISES_CIRCLE;
		// otherwise if one of the sides collides with the circle then
		// both shapes collide
		if((s1_state == CDefines.SEG_CROSS_CIRCLE) || (s2_state == CDefines.SEG_CROSS_CIRCLE) || (s3_state == CDefines.SEG_CROSS_CIRCLE) || (s4_state == CDefines.SEG_CROSS_CIRCLE)) 
		    return CDefines.RECT_CROSS_CIRCLE;
	
		// if none of the above then there is no collision between the two shapes
		return CDefines.RECT_OUTSIDE_CIRCLE;
    }

    /**
     * ================================================================================
     * 
     * 	   Circle Collision Detection Functions
     *
     * function returns the collision status between two circles
     * 
     *  		0	- no collision
     * 			1	- collision
     * 			2	- c1 is inside c2
     * 			3	- c2 is inside c1
     * 
     * ================================================================================
     */
    public static byte circleAndCircle(CCircle c1, CCircle c2) {

		float r1;
		float r2;
	
		// get position of the circle's centers with reference to each other
		r1 = c1.getRadius();
		r2 = c2.getRadius();
	
		byte c1c_state;
		byte c2c_state;
	
		c1c_state = pointAndCircle(c1.getCenter(), c2);
		c2c_state = pointAndCircle(c2.getCenter(), c1);
		
		// The test is strict, so circles that only touch (distance equal to r1 + r2) return 0.
		// Containment needs unequal radii and room: r1=1, r2=5, distance 2 gives 5-2=3 > 1, so 2.
		// Equal radii never give 2 or 3.
		float flDist;
	
		// get the distance between the two circles' centers
		flDist = vecVecDistance(c1.getCenter(), c2.getCenter());
	
		// if the distance between the two centers is less than the sum of the two radii
		// then the two shapes collide
		if(flDist < (r1 + r2)) {
		    // c1 is in c2
		    if(r1 < r2)
				if((c1c_state == CDefines.P_INSIDE_CIRCLE) && ((r2 - flDist) > r1))
				    return CDefines.CIRCLE_INSIDE_CIRCLE;
	
		    // c2 is in c1
		    if(r1 > r2)
		    	if((c2c_state == CDefines.P_INSIDE_CIRCLE) && ((r1 - flDist) > r2))
		    		return CDefines.CIRCLE_COMPRISES_CIRCLE;
	
		    // collision has occured
		    return CDefines.CIRCLE_CROSS_CIRCLE;
		}
	
		// no collision
		return CDefines.CIRCLE_OUTSIDE_CIRCLE;
    }

    /**
     * 
     * function returns the collision status between two shapes
     * returns: -1 - internal error
     * 	 	0 - no collision
     *   	1 - collision
     *   	2 - first received object is inside the second one
     *   	3 - second received object is inside the first one
     * 
     * @param sh1
     * @param sh2
     * @return
     */
    public static byte shapeAndShape(CShape2D sh1, CShape2D sh2) {
	
		byte sh2type;
		byte result = CDefines.COLLISION_ERROR;
	
		// inititalize
		sh2type = sh2.getGeomType();
	
		// branch according to shape1 (1 - vector, 2 - segment, 3 - rect, 4 - circle)
		switch(sh1.getGeomType()) {
			// Each cast assumes getGeomType matches the object's class; a mismatch throws
			// ClassCastException. Any code outside 1 to 4 leaves result at -1.
			case CDefines.ENTITY_VECTOR2D:
		
				// branch according to shape2
				switch(sh2type) {
					case CDefines.ENTITY_VECTOR2D:
		
						// vector and vector
					    result = pointAndPoint((CVector2D)sh1, (CVector2D)sh2);
					    break;
						
					case CDefines.ENTITY_SEG2D:
		
						result = pointAndSeg((CVector2D)sh1, (CSeg2D)sh2);
		
						// vector and segment
		
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
		
						break;
					
					case CDefines.ENTITY_RECT:
		
						// vector and rect
		
						// the returned value in this case:
						// 0 - outside
						// 1 - on-rectangle line
						// 2 - in rectangle
		
						result = pointAndRect((CVector2D)sh1, (CRect)sh2);
						
						break;
		
					case CDefines.ENTITY_CIRCLE:
		
						// vector and circle
						// the returned value in this case:
						// 0 - outside
						// 1 - on-circle line
						// 2 - in circle
		
						result = pointAndCircle((CVector2D)sh1, (CCircle)sh2);
						
						break;
					
				} // end of switch
				break;
		
			case CDefines.ENTITY_SEG2D:
		
				// branch according to type of shape2
				switch(sh2type) {
					case CDefines.ENTITY_VECTOR2D:
		
						// vector and segment
		
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
		
						result = pointAndSeg((CVector2D)sh2, (CSeg2D)sh1);
		
						break;
				
					case CDefines.ENTITY_SEG2D:
		
						// segment and segment
						result = segAndSeg((CSeg2D)sh1, (CSeg2D)sh2);
		
						break;
		
					case CDefines.ENTITY_RECT:
		
						// segment and rectangle
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - segment is inside rect.
		
						result = segAndRect((CSeg2D)sh1, (CRect)sh2);
						
						break;
					
					case CDefines.ENTITY_CIRCLE:
						
						// segment and circle
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - seg is in circle
						
						result = segAndCircle((CSeg2D)sh1, (CCircle)sh2);
		
						break;
					
				} // end of switch
		
				break;
			
			case CDefines.ENTITY_RECT:
		
				// branch according to type of shape2
				switch(sh2type) {
					case CDefines.ENTITY_VECTOR2D:
		
						// vector and rect
						// the returned value in this case:
						// 0 - outside
						// 1 - on-rectangle line
						// 2 - in rectangle
		
						result = pointAndRect((CVector2D)sh2, (CRect)sh1);
		
						break;
						
					// segAndRect takes the segment first, so a 2 here means sh2, the segment, lies
					// inside sh1, the rect.
					case CDefines.ENTITY_SEG2D:
		
						// segment and rectangle
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - segment is inside rect.
		
						result = segAndRect((CSeg2D)sh2, (CRect)sh1);
		
						break;
		
					case CDefines.ENTITY_RECT:
		
						// rect. and rect.
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
		
						result = rectAndRect((CRect)sh1, (CRect)sh2);
		
						break;
						
					case CDefines.ENTITY_CIRCLE:
		
						// rect. and circle
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - rect is inside circle
						// 3 - circle is inside rect.
		
						result = rectAndCircle((CRect)sh1, (CCircle)sh2);
		
						break;
		
				} // end of switch
		
				break;
		
			case CDefines.ENTITY_CIRCLE:
		
				// branch according to the type of shape2
				switch(sh2type) {
					case CDefines.ENTITY_VECTOR2D:
		
						// circle and vector
		
						// the returned value in this case:
						// 0 - outside
						// 1 - on-circle line
						// 2 - in circle
		
						result = pointAndCircle((CVector2D)sh2, (CCircle)sh1);
						
						break;
		
					case CDefines.ENTITY_SEG2D:
		
						// circle and segment
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - seg is in circle
		
						result = segAndCircle((CSeg2D)sh2, (CCircle)sh1);
						
						break;
		
					// rectAndCircle takes the rect first, so 2 means sh2 is inside sh1 and 3 means
					// sh1 is inside sh2.
					case CDefines.ENTITY_RECT:
		
						// circle and rect
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - rect is inside circle
						// 3 - circle is inside rect.
		
						result = rectAndCircle((CRect)sh2, (CCircle)sh1);
						
						break;
		
					case CDefines.ENTITY_CIRCLE:
		
						// circle and circle
						// the returned value in this case:
						// 0 - no collision
						// 1 - collision
						// 2 - circle c1 is in circle c2
						// 3 - circle c2 is in circle c1
		
						result = circleAndCircle((CCircle)sh1, (CCircle)sh2);
						
						break;
		
				} // end of switch
		
				break;
		} // end of switch
	
		// return the value
		if(result != CDefines.COLLISION_ERROR) return result;
		else return CDefines.COLLISION_ERROR;
    }

    /**
     * function calculates the drawing fix for sprites after post rotation translation
     * @param fRotAngle
     * @param vecPostRotOffset
     * @return
     */
    public static float[] getPostRotationTranslationCorrection(float fRotAngle, CVector2D vecPostRotOffset) {

		// initialize
		float Xproj;
		float Yproj;
		// The angle is in degrees. At 90 with offset (2,3): cos is about 0 and sin is 1, so Xproj
		// = 3 and Yproj = -2, giving corrections (1, -5). At 0 degrees both corrections are 0.
		double fRotAngleRad = Math.toRadians(fRotAngle); // Get the exact radians from the degree angle
		double cosine = Math.cos(fRotAngleRad); // Get the cos
		double sine = Math.sin(fRotAngleRad); // Get the sin
		
		// get x-projection
		Xproj = (float) ((vecPostRotOffset.getX() * cosine) + (vecPostRotOffset.getY() * sine));
		
		// get y-projection
		Yproj = (float) ((-sine * vecPostRotOffset.getX()) + (vecPostRotOffset.getY() * cosine));
	
		// set values
		m_fPostRotCorrections[0] = Xproj - vecPostRotOffset.getX();
		// Returns the shared two-element array, which the next call overwrites; read or copy both
		// values first.
		m_fPostRotCorrections[1] = Yproj - vecPostRotOffset.getY();
	
		// return
		return m_fPostRotCorrections;
    }

    /**
     * clones the shape also creates a new object for it
     * @param originalShape
     * @return
     */
    public static CShape2D cloneShape(CShape2D originalShape) {

		// initialize
		CShape2D newShape = null;
	
		// Null input, or a type code outside 1 to 4, returns null.
		if(originalShape != null) {
		    switch(originalShape.getGeomType()) {
				case CDefines.ENTITY_VECTOR2D:
				    newShape = new CVector2D((CVector2D) originalShape);
				    break;
				case CDefines.ENTITY_SEG2D:
				    newShape = new CSeg2D((CSeg2D) originalShape);
				    break;
				case CDefines.ENTITY_RECT:
				    newShape = new CRect((CRect) originalShape);
				    break;
				case CDefines.ENTITY_CIRCLE:
				    newShape = new CCircle((CCircle) originalShape);
				    break;
		    }
		}
	
		// return
		return newShape;
    }


    /**
     * The attribute must read "x y", with one space between and none before. Parts after the
     * second are ignored. A single value throws ArrayIndexOutOfBoundsException and non-numeric
     * text throws NumberFormatException; neither is caught here. A missing attribute is logged and
     * returns null.
     */
    public static CVector2D getVector2DFromXMLAttribute(Attributes atts, String attName) {
    	String[] sVecCoords;
    	Float fVecX;
    	Float fVecY;
    	CVector2D result;
    	String sAttValue;

    	sAttValue = atts.getValue(attName);
    	
    	if(sAttValue != null) {
    		sVecCoords = sAttValue.split(" ");
    		fVecX = Float.valueOf(sVecCoords[0]);
    		fVecY = Float.valueOf(sVecCoords[1]);
    		result = new CVector2D(fVecX.floatValue(), fVecY.floatValue());
    	}
    	else {
    		CLog.log("CMath2:getVector2DFromAttribute error - no attribute: " + attName);
    		result = null;
    	}

    	return result;
    }
    
    /**
     * For example, 180 degrees gives about 3.1415927.
     */
    public static float degreeToRadian(float fDeg) {
    	return DIVIDED_PI_180 * fDeg;
    }
    
    public static float radianToDegree(float fRad) {
    	return DIVIDED_180_PI * fRad;
    }
}
