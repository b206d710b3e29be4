package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityComposite;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import java.util.Vector;

/**
 * Perform collision tests that involve as fewer entities as possible.
 * Sets of entities very close to each other (its way to reach its neighbors cells) 
 * take part in the collision test like a set instead of having an general
 * NxN procedure than need a lot of power.
 */
public final class CHashCollision {
    private static Vector<Vector<Integer>> m_Cells;   /**< Set of sets */
    private static short m_nNumCells = 0;        /**< Total number of cells */
    private static short m_nCellWidth= 0;        /**< Cell width */
    private static short m_nCellHeight= 0;       /**< Cell height */
    private static short m_nWidth= 0;            /**< Map width */
    private static short m_nHeight= 0;           /**< Map height */
    private static short m_nNumOnH = 0;          /**< Horizontal quantity */
    private static short m_nNumOnV = 0;          /**< Vertical quantity */
    
    /// DEBUG
    private static long   m_nNumExec;               // number of executions of reset()
    private static boolean m_bNoComposite = true;    /**< composite entities? */
    private static CRect   m_rcTemp = new CRect();  /**< temp geom rect (avoid ctor overhead) */
    
    /**
     * Constructor
     */
    public CHashCollision () {
        CLog.log("CHashCollision::CHashCollision()");
        m_nNumExec = 0;
    }
    
    /**
     * Set the types of entities that wanna be tested!
     * True to test ordinary entities only, false to test ordinary + composite
     * 
     * @param bNoComposite ...
     */
    public static void setEntitiesType (boolean bNoComposite) {
        m_bNoComposite = bNoComposite;
    }
    
    /**
     * Init
     * 
     * @param nWidth Map width
     * @param nHeight Map height
     * @param nCellWidth Cell width
     * @param nCellHeight Cell height
     */
    public static void set (short nWidth, short nHeight, short nCellWidth, short nCellHeight) {
        // copy each value
        m_nWidth = nWidth;
        m_nHeight = nHeight;
        m_nCellWidth = nCellWidth;
        m_nCellHeight = nCellHeight;
        if (m_nWidth==0||m_nHeight==0||m_nCellWidth==0||m_nCellHeight==0) return;
        
        // get cells of quantity on each direction
        m_nNumOnH = (short)(m_nWidth / m_nCellWidth);
        m_nNumOnV = (short)(m_nHeight / m_nCellHeight);
        
        // clear the previous cells
        for (short i=0;i<m_nNumCells;i++)
            m_Cells.get(i).clear();
        
        m_nNumCells = (short)(m_nNumOnH * m_nNumOnV);
        
        // allocate the vector
        m_Cells = new Vector<Vector<Integer>>(m_nNumCells);
        for (short i=0;i<m_nNumCells;i++)
            m_Cells.add(new Vector<Integer>());
        
        // reset
        reset();
    }
    
    /**
     * Each frame, the grid is updated depending of the dynamic entities
     * movements.
     */
    public static void reset () {
        short j;        // iterator
        
        // clear each cell (seen like a set)
        for (short i=0;i<m_nNumCells;i++)
            m_Cells.get(i).clear();
        
        // Clear the previous collision couples
        // 1st because we're reusing the collision container
        CCollision.clearCollisions();
        
        // nothing to find
        if (m_nNumCells==0) return;
        
        // DEBUG
        m_nNumExec++;
        
        // insert every single entity in its right cells
        // get the total number of entities
        int num = CEntityManager.getNumEntities();
        
        // add each entity in the correspond cell
        // search one by one (cycle entities)
        for (short i=0;i<num;i++) {
            // get the entity by the index
            CEntity ent = CEntityManager.getByIndex(i);
            
            short k = 0;
            
            // get its geometric shape
            CShape2D shape = ent.getGeomShape();

            // composite entity support!
            if (ent.isComposite() && m_bNoComposite) {
                // cast the entity down
                CEntityComposite entC = (CEntityComposite)ent;

                // the composite entity is not tested, each entity is considered as an individual one
                short nNumChildren = entC.getNumEntities();
                
                // re-check every mangaged entity by the organizer composite one
                for (k=0;k<nNumChildren;k++) {
                    CEntity aux = entC.getByIndex(k);
                    shape = aux.getGeomShape();

                    // collide with each overlapping cell
                    for (short j1=0;j1<m_nNumCells;j1++) {
                        if (CHashCollision.collideWithCell(j1,shape))
                            m_Cells.get(j1).add(aux.getID());
                    }
                }
            }
            // ordinary entity
            else {
                // collide with each overlapping cell
                for (j=0;j<m_nNumCells;j++) {
                    if (collideWithCell(j,shape))
                        m_Cells.get(j).add(ent.getID());
                }
            }
        }
        
        // cells with only 0 or 1 entity inside don't need to be evaluated
        
        // for each cell test collisions for the entities
        // that overlap it
        int size;
        for (short i=0;i<m_nNumCells;i++) {
            // get size
            size = m_Cells.get(i).size();
            
            // there's a set!
            if (size > 1) {
                // test each entity of the set with every later one
                for (j=0;j<size-1;j++) {
                    for (short k=(short)(j+1);k<size;k++) {
                        if (CCollision.collide(m_Cells.get(i).get(j),m_Cells.get(i).get(k)))
                            CCollision.addCollision(m_Cells.get(i).get(j),m_Cells.get(i).get(k));
                    }
                }
            }
        }
    }
    
    /**
     * Return if there's a positive collision test between a cell and an
     * entity shape
     * 
     * @param nCell Cell ID
     * @param shape Shape
     * @return 
     */
    private static boolean collideWithCell (short nCell, CShape2D shape) {
        boolean bResult = true;
        
        // calculate cell position
        int nX = nCell % m_nNumOnH;
        int nY = nCell / m_nNumOnH;
        nX *= m_nCellWidth;
        nY *= m_nCellHeight;
        
        // calculate the rectangle area that refers to the current cell
        m_rcTemp.set(nX, nY, nX+m_nCellWidth, nY+m_nCellHeight);
        
        // check the result with every geometric shape type
        switch (shape.getGeomType()) {
            case CDefines.ENTITY_VECTOR2D:
                if (CMath2D.pointAndRect((CVector2D)shape,m_rcTemp)==CDefines.P_OUTSIDE_RECT) bResult = false;
            break;
            
            case CDefines.ENTITY_SEG2D:
                if (CMath2D.segAndRect((CSeg2D)shape,m_rcTemp)==CDefines.SEG_OUTSIDE_RECT) bResult = false;
            break;
            
            case CDefines.ENTITY_RECT:
                if (CMath2D.rectAndRect((CRect)shape,m_rcTemp)==CDefines.RECT_OUTSIDE_RECT) bResult = false;
            break;
            
            case CDefines.ENTITY_CIRCLE:
                if (CMath2D.rectAndCircle(m_rcTemp,(CCircle)shape)==CDefines.RECT_OUTSIDE_CIRCLE) bResult = false;
            break;
            
            default:
                bResult = false;
        }

        return bResult;
    }
}
