package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Util.CDefines;

/**
 * This class defines a mathematic circle considering the center and the
 *        radius of it!
 *        The circle have a position too.
 */
public final class CCircle extends CShape2D {
    private CVector2D   m_vecC;         /**< Circle center */
    private float       m_flRadius;     /**< Circle radius */
    
    protected CVector2D m_vecPos;       /**< Position (Left-Upper rectangle formed by
                                                      the circle)*/
       
    /**
     * Constructor
     */
    public CCircle () {
        super(CDefines.ENTITY_CIRCLE);
        m_vecC = new CVector2D();
        m_flRadius = 0.0f;
        m_vecPos = new CVector2D();
    }
    
    /**
     * Constructor
     * 
     * @param center Center
     * @param flRadius Radius
     */
    public CCircle (CVector2D center, float flRadius) {
        super(CDefines.ENTITY_CIRCLE);
        m_vecC = new CVector2D(center);
        m_flRadius = flRadius;
        m_vecPos = new CVector2D();
        calcPosition();
    }
    
    /**
     * Constructor
     * 
     * @param flX X of the center
     * @param flY Y of the center
     * @param radius Radius
     */
    public CCircle (float flX, float flY, float radius) {
        super(CDefines.ENTITY_CIRCLE);
        m_vecC = new CVector2D(flX, flY);
        m_flRadius = radius;
        m_vecPos = new CVector2D();
        calcPosition();
    }
    
    /**
     * Constructor
     * 
     * @param cr Copy another circle.
     */
    public CCircle (CCircle cr) {
        super(CDefines.ENTITY_CIRCLE);
        m_vecC = new CVector2D(cr.getCenter());
        m_flRadius = cr.getRadius();
        m_vecPos = new CVector2D();
        m_fPositionOffsetX = cr.getPositionOffset()[0];
        m_fPositionOffsetY = cr.getPositionOffset()[1];
        calcPosition();
    }
    
    /**
     * Copy another circle.
     * 
     * @param cr Circle.
     */
    public void setCircle (CCircle cr) {
        m_vecC.setXY(cr.getCenter());
        m_flRadius = cr.getRadius();
        m_vecPos.setXY(cr.getPosition());
    }
    
    /**
     * Set the circle's parameters.
     * 
     * @param flX X of the center
     * @param flY Y of the center
     * @param flRadius Radius.
     */
    public void setCircle (float flX, float flY, float flRadius) {
        m_vecC.setXY(flX, flY);
        m_flRadius = flRadius;
        calcPosition();
    }
    
    /**
     * Set the circle's parameters.
     * 
     * @param vecCenter Center
     * @param flRadius Radius.
     */
    public void setCircle (CVector2D vecCenter, float flRadius) {
        m_vecC.setXY(vecCenter);
        m_flRadius = flRadius;
        calcPosition();
    }
    
    /**
     * Get the Circle width (diameter)
     * 
     * @return Width
     */
    public float getWidth () {
        return 2.0f * m_flRadius;
    }
    
    /**
     * Get the Circle height (diameter)
     * 
     * @return Height
     */
    public float getHeight () {
        return 2.0f * m_flRadius;
    }
    
    /**
     * Get the position of the Circle.
     * 
     * @return Position
     */
    public CVector2D getPosition () {
        return m_vecPos;
    }
    
    /**
    * Calculate the position of the circle.
    */
    protected void calcPosition () {
        m_vecPos.setXY(m_vecC.getX() - m_flRadius, m_vecC.getY() - m_flRadius);
    }
    
    /**
     * Set the position of the Circle.
     * 
     * @param flX X
     * @param flY Y
     */
    public void setPosition (float flX, float flY) {
        this.adjustXY(flX - m_vecPos.getX() + m_fPositionOffsetX,
                    flY - m_vecPos.getY() + m_fPositionOffsetY);
    }
    
    /**
     * Get the circle's center.
     * 
     * @return Center
     */
    public CVector2D getCenter () {
        return m_vecC;
    }
    
    /**
     * Get the radius.
     * 
     * @return Radius
     */
    public float getRadius () {
        return m_flRadius;
    }
    
    /**
     * Move the Center X coordinate.
     * 
     * @param flDiffX Diff to add to the current X
     */
    public void adjustX (float flDiffX) {
        m_vecC.adjustX(flDiffX);
        calcPosition();
    }
    
    /**
     * Move the Center Y coordinate.
     * 
     * @param flDiffY Diff to add to the current Y
     */
    public void adjustY (float flDiffY) {
        m_vecC.adjustY(flDiffY);
        calcPosition();
    }
    
    /**
     * Move the Center coordinates.
     * 
     * @param flDiffX Diff to add to the current X
     * @param flDiffY Diff to add to the current Y
     */
    public void adjustXY (float flDiffX, float flDiffY) {
        m_vecC.adjustXY(flDiffX, flDiffY);
        calcPosition();
    }
    
    /**
     * Move the Center coordinates.
     * 
     * @param vec Differences in both coordinates.
     */
    public void adjustXY (CVector2D vec) {
        m_vecC.adjustXY(vec.getX(), vec.getY());
        calcPosition();
    }
    
    /**
     * Set X value for the center.
     * 
     * @param flX X
     */
    public void setX (float flX) {
        float flDiffX = flX - m_vecC.getX();
        this.adjustX(flDiffX);
    }
    
    /**
     * Set Y value for the center.
     * 
     * @param flY Y
     */
    public void setY (float flY) {
        float flDiffY = flY - m_vecC.getY();
        this.adjustY(flDiffY);
    }
    
    @Override
    public String toString () {
        return "CCircle: center=" + getCenter() + " Radius=" + getRadius();
    }
}
