package Obdarix.ObdarixEngine.Math;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityComposite;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Util.CDefines;

import java.util.Vector;

/**
         Collision manager.
         Performs collision tests between a couple of entities.
         All the collisions are stored in a vector.
 */
public final class CCollision {
    public static int m_nNumCollisions = 0;   /**< Collision vector size */
    
    private static boolean m_bUseOldPos;      /**< Use old? */
    
    public static Vector<Integer> m_Collisions;   /**< Vector of collisions */
    
    /**
     * Initialize the singleton.
     */
    public static void init () {
        // by default, disable use of the old position
        m_bUseOldPos = false;
        
        // alloc memory
        m_Collisions = new Vector<>();
    }
    
    /**
     * Use the old position on the collision test?
        OPTIMIZATION:
        Use this only when dealing with entities that move fast.
        Do some tests in great numbers with and without this func,
        not always this will be an optimization!
     */
    public static void setOldPosUse (boolean bUse) {
        m_bUseOldPos = bUse;
    }
    
    /**
     * Clear the vector of collisions.
     */
    public static void clearCollisions () {
        // clear vector
        m_Collisions.clear();
        
        m_nNumCollisions = 0;
    }
    
    /**
     * Add two entities to the collsion vector.
     */
    public static void addCollision (int nID1, int nID2) {
        // insert a couple of entities on the collision vector
        m_Collisions.add(nID1);
        
        m_Collisions.add(nID2);
        
        m_nNumCollisions++;
    }
    
    /**
     * Clear the entity from any collision that's
     * associated.
     * 
     * @param ent
     */
    public static void clearCollision (CEntity ent) {
        if (ent!=null) ent.setEntityCollision(-1);
    }
    
    /**
     * Return if two given entities are colliding.
     * @param nID1
     * @param nID2
     */
    public static boolean findCollision (int nID1, int nID2) {
        // look for a couple with the given IDs
        int nActCol;
        for (int s=0;s<m_nNumCollisions;s++) {
            // get a couple ID
            nActCol = s*2;
            
            // get 'em
            int nFirst = m_Collisions.get(nActCol++);
            int nSecond = m_Collisions.get(nActCol);
            
            // if the couple matches, the entities collided
            if ((nFirst == nID1 && nSecond == nID2)
                || (nFirst == nID2 && nSecond == nID1)) {
                return true;
            }
        }
        
        // no match
        return false;
    }
    
    /**
     * Return if two given entities are colliding.
     * @param ent1
     * @param ent2
     * @return 
     */
    public static boolean findCollision (CEntity ent1, CEntity ent2) {
        if ( (ent1==null) || (ent2==null) ) return false;
        else return findCollision(ent1.getID(), ent2.getID());
    }
    
    /**
     * Test collision between two entities
     * Apply physical transformation if necessary.
     * 
     * @param nID1 Entity ID
     * @param nID2 Entity ID
     * @return TRUE when a collision was absolutly detected, otherwise FALSE
     */
    public static boolean collide (int nID1, int nID2) {
        CEntity ent1 = CEntityManager.get(nID1);
        CEntity ent2 = CEntityManager.get(nID2);
        return collide(ent1,ent2);
    }
    
    /**
     * Test collision between 2 entities
     * Apply physical transformation if necessary.
     * 
     * @param ent1 ...
     * @param ent2 ...
     * @return 
     */
    public static boolean collide (CEntity ent1, CEntity ent2) {
        boolean bResult = true;
        // parameters OK?
        if ( (ent1!=null) && (ent2!=null) ) {

            // Composite entities are handled separately
            if (ent1.isComposite() || ent2.isComposite()) {
                return false;
            }

            // calculate collision using the current/old position
            // NOTE: if there's no old position there's no way to perform this extra check
            if (   m_bUseOldPos
                    && CMath2D.pointAndPoint(ent1.getPosition(),ent1.getOldPosition())==0
                    && CMath2D.pointAndPoint(ent2.getPosition(),ent2.getOldPosition())==0) {

                // make quick checks (old is based on new so there's no way to double collide)
                byte nColl = 0;
                if (ent1.getEntityCollision() == ent2.getID()) nColl=1;
                if (ent2.getEntityCollision() == ent1.getID()) nColl++;

                // not both were colliding
                if (nColl != 2) {

                    // collision detected
                    if (nColl>0) {

                        // set each entity complete coll (because its the 
                        // first time the collision is detected)
                        ent1.setEntityCollision(ent2.getID());
                        ent2.setEntityCollision(ent1.getID());
                    }
                    // no collision
                    else
                        bResult = false;
                }
                // else: both were colliding so no need to set again collisions id's
            }
            // calculate collisions using geometric figures
            else {
                byte result = CMath2D.shapeAndShape(ent1.getGeomShape(),ent2.getGeomShape());

                // check the result with every geometric shape type
                byte type = ent1.getGeomShape().getGeomType();

                if (type==1 && (result==1 || result ==0 || result ==0 || result ==0)) bResult = false;
                else if (type==2 && (result ==0 || result ==0 || result ==0 || result ==0)) bResult = false;
                else if (type==3 && (result ==0 || result ==0 || result ==0 || result ==0)) bResult = false;
                else if (type==4 && (result ==0 || result ==0 || result ==0 || result ==0)) bResult = false;
                else {
                    // eventually, collision detected!
                    ent1.setEntityCollision(ent2.getID());
                    ent2.setEntityCollision(ent1.getID());
                }
            }
        }
        // error params
        else
            bResult = false;
        
        return bResult;
    }
    
    /**
     * Test collision between a couple of shapes.
     * NOTE: The shapes must to be updated, then the user of this fuction
     *       doesn't need to use the old entity position.
     * @param shape1 ...
     * @param shape2 ...
     * @return 
     */
    public static boolean collide (CShape2D shape1, CShape2D shape2) {
        // calculate collisions using geometric figures
        byte result = CMath2D.shapeAndShape(shape1,shape2);
        byte type = shape1.getGeomType();

        // is there colliding or not?
        return (   !( (type==1 && (result==1 || result ==0 || result ==0 || result ==0))
                || (type==2 && (result ==0 || result ==0 || result ==0 || result ==0))
                || (type==3 && (result ==0 || result ==0 || result ==0 || result ==0))
                || (type==4 && (result ==0 || result ==0 || result ==0 || result ==0)) ));
    }
    
    /**
     * Test collision of the given entity again every entity
     * in the manager of the given entity class type (not ID).
     * INTERNAL CHECK FOR:
     * - Involved entity.
     * 
     * @param ent Entity
     * @param nTypeClass Entity type class
     * @return 
     */
    public static boolean collide (CEntity ent, byte nTypeClass) {
        boolean bResult = false;
        
        // parameters OK?
        if (ent==null) return false;
        
        // get the number of entities to test!
        int num = CEntityManager.getNumEntities();
        
        // get entity ID
        int nID = ent.getID();

        // search one by one, but discard the given entity
        for (short nIndex=0;nIndex<num;nIndex++)
        {
            // get an entity by its array index
            CEntity aux = CEntityManager.getByIndex(nIndex);

            // same type class??
            if ( (aux.getClassType() == nTypeClass) && (aux.getID()!=nID) ) {
                // test collision between 2 entities
                if ( collide(ent,aux) ) {
                    // we just want to know that there's a single collision
                    bResult = true;
                }
            }
        }
        
        return bResult;
    }
    
    /**
     * Check for collisions with the given entity against:
            - Static entities.
            - Dynamic entities.
        NOTE: WE DON'T USE THE OLD POSITION!
        INTERNAL CHECK FOR:
        - Involved entity.
     * 
     * @param ent Entity
     * @return 
     */
    public static boolean collide (CEntity ent) {
        boolean bResult = false;
        
        // parameters OK?
        if (ent!=null) {
            boolean bStatic = collide(ent,CDefines.ENTITIES_STATIC);
            boolean bDynamic = collide(ent,CDefines.ENTITIES_DYNAMIC);

            bResult = bStatic || bDynamic;
        }
        
        return bResult;
    }
    
    /**
     * Test collision between the set of entities and the given entity
        Apply physical transformation if necessary.
        INTERNAL CHECK FOR:
        - Composite entity
        - The given entity must not be composite.
     * 
     * @param entC Composite entity
     * @param ent Entity
     * @return 
     */
    public static boolean collideComposite (CEntityComposite entC, CEntity ent) {
        boolean bResult = false;
        
        // parameters OK?
        if ( (entC != null) && (ent != null) && entC.isComposite() && !ent.isComposite()) {
            // get the number of entities
            short num = entC.getNumEntities();

            // test each entity with the composite entity
            for (short nIndex=0;nIndex<num;nIndex++) {
                // test for collision?
                if ( !bResult && !collide(entC.getByIndex(nIndex),ent)) bResult = false;
                else bResult = true;
            }
        }
        
        return bResult;
    }
}
