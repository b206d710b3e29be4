/*
 * Holds the shared state of a game object and leaves activation, AI and per-frame updating to
 * subclasses. That state covers position with old and next values, a collision shape, sprite and
 * layer data, AI movement flags, health and liveness flags. The full constructor fills these from
 * a CEntityData template and a CEntityMovementData, and turns on AI movement when the class type
 * or movement type asks for it. bound() clamps the collision shape into the bounding region set by
 * setBounding(), and restore() copies state back from a saved entity.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CSeg2D;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

import java.io.Serializable;

public abstract class CEntity implements Serializable {
	/**
	 * Set only through updateTime(); nothing in this class reads it, so any time-based use lies in
	 * subclasses.
	 */
	protected float m_fTimeInSeconds = 0.0f; //current time - for animation,movement etc.
	
	protected int m_nID 	 = 0; //entity id
	protected int m_nSpriteID = -1;//sprite id
	protected int m_nCollideID = -1;
	protected byte  m_nType   = -1; //entity type
	protected byte  m_nClassType = 0; //entity class type
	protected boolean m_bComposite  = false; //has children entities
	/**
	 * Kept as 0/1 bytes; getShouldCheckCollision() treats only m_nActive == 1 as active, and
	 * destroy() sets m_nAlive back to 0.
	 */
	protected byte  m_nActive = 0;
	protected byte  m_nAlive  = 0;
	
	protected CShape2D  m_Shape2D = null; //geometric data for this entity
	
	protected CVector2D m_vecPos; //position
	protected CVector2D m_vecOldPos; //old position
	
	/**
	 * Stays null unless setMovingType() runs with AI movement on, so setNextPosition() and
	 * adjustNextPosition() depend on that having happened first.
	 */
	protected CVector2D m_vecNextPos=null; // next position for AI type entities - used for movement
	
	protected byte m_nLayer = 0; //entity layer
	protected float m_fRotationAngle = 0.0f; //rotation angle
	
	protected CVector2D m_vecSpriteScale = CDefines.UNIT_VECTOR; //sprite scale
	
	protected boolean m_bAI = false; //does the entity have AI?
	protected boolean m_bAIMovement = false; //does the entity have AI movement?
	protected byte m_nMovingType = 0; //the type of movement this AI can exhibit
	
	protected boolean m_bClipToRegion = false; //is the entity clipped to a bounding region?
	private CShape2D  m_BoundRegion = null;
	
	protected CEntityMovementData m_MovementData = null;
	
	protected int m_iHealth = 0;
	
	protected String m_sExtraData = null;

	//set when some action takes place and they should be destroyed
	protected boolean m_bToBeDestroyed = false;
	
	/**
	 * Final, so only constructors assign it and restore() cannot change it; transient, so it comes
	 * back null after Java deserialization.
	 */
	protected final transient CEntityData m_EntityData; //entity data (animations and other stuff)
	
	
	/**
	 * The short constructors give no template, IDs, shape or AI; they only mark the entity alive
	 * and place it, at the origin here or at the given point.
	 */
	public CEntity() { 
		m_nAlive 	  = 1; 		
		m_vecPos = new CVector2D();
		m_vecOldPos = new CVector2D();	
		
		m_EntityData = null;
	}
	
	public CEntity(int nX, int nY) { 
		m_nAlive = 1; 
		m_vecPos = new CVector2D(nX, nY);
		m_vecOldPos = new CVector2D(nX, nY);
		
		m_EntityData = null;
		
	}
	
	public CEntity(CVector2D vec) { 
		m_nAlive = 1; 
		
		m_vecPos = new CVector2D(vec);
		m_vecOldPos = new CVector2D(vec);
		
		m_EntityData = null;
		
	}
	
	/**
	 * Order matters here. The static-class block replaces any passed movement data before the next
	 * block reads its movement type. m_bAIMovement is set before setMovingType(), which ignores
	 * the call otherwise. A non-null template then overrides the nSpriteID argument and the
	 * default shape, scale and health.
	 */
	public CEntity(CVector2D vec, int nID, int nSpriteID, byte nType, byte nClassType, CEntityMovementData movementData,
				   CEntityData entityData, byte nLayer, String sExtraData) {
		super();
		
		m_nAlive = 1;
		
		m_vecPos = new CVector2D(vec); //init position here
		m_vecOldPos = new CVector2D(vec); //init old position here
		
		m_nID = nID;
		m_nSpriteID = nSpriteID;
		m_nType = nType;
		m_nClassType = nClassType;
		m_nLayer     = nLayer;
		
		m_MovementData = movementData;
		
		m_EntityData = entityData;
			
		m_sExtraData = sExtraData;
		
		//class type 1 entities get AI movement of type 7
		if (m_nClassType == CDefines.ENTITIES_STATIC) {
			m_MovementData = new CEntityMovementData();
			m_MovementData.m_nMovementType = CDefines.AI_MOVE_STATIC_ENTITY;
			m_bAI = true;
			m_bAIMovement = true;
		}
		
		//based on the movement data set the moving type
		if (m_MovementData != null) {
			// A movement type of 0 leaves the entity without AI movement and without a
			// next-position vector.
			if (m_MovementData.m_nMovementType != 0) {
				m_bAI = true;
				m_bAIMovement = true;
				setMovingType(m_MovementData.m_nMovementType);
			}
		}
		
		if (entityData != null) {
			setSpriteID(entityData.getSpriteID());
			// getCollisionShape() builds a new shape per call, so bound() moving this one leaves
			// the template's shape untouched.
			setGeomShape(entityData.getCollisionShape());	
			
			m_vecSpriteScale = entityData.getSpriteScale();
			
			m_iHealth = entityData.getHealth();
		}
	}
	
	public void destroy() { m_nAlive = 0; }
	
	/*** access methods ***/
	
	public int getID() { return m_nID; }
	
	public int getSpriteID() { return m_nSpriteID; }
	
	public byte getType() { return m_nType; }
	
	public byte getClassType() { return m_nClassType; }
	
	public boolean isComposite() { return m_bComposite; }
	
	public byte getActive() { return m_nActive; }
	
	public byte isAlive() { return m_nAlive; }
	
	public CVector2D getPosition() { return m_vecPos; }
	
	public CVector2D getOldPosition() { return m_vecOldPos; }
	
	public CVector2D getNextPosition() { return m_vecNextPos; }
	
	public byte getLayer() { return m_nLayer; }
	
	public CShape2D getGeomShape() { return m_Shape2D; }
	
	public CVector2D getCenterPos() { return (m_Shape2D.getCenter()); }
	
	public int getEntityCollision() { return m_nCollideID; }
	
	public boolean getAI() { return m_bAI; }
	
	public boolean getAIMovement() { return m_bAIMovement; }
	
	public byte getMovingType() { return m_nMovingType; }
	
	public boolean getBounding() { return m_bClipToRegion; }
	
	public CEntityMovementData getMovementData() { return m_MovementData; }
	
	public CEntityData getEntityData() { return m_EntityData; }
	
	public void setID(int nID) { m_nID = nID; }
	
	public void setSpriteID(int nSpriteID) { m_nSpriteID = nSpriteID; }
	
	public void setType(byte nType) { m_nType = nType;	}
	
	public void setClassType(byte nClassType) { m_nClassType = nClassType; }
	
	/**
	 * Writes into the existing vector, so references already returned by getPosition() see the
	 * change; m_vecOldPos is not touched.
	 */
	public void setPosition(CVector2D vecPos) { m_vecPos.setXY(vecPos); }
	
	/**
	 * Throws NullPointerException unless setMovingType() has already created m_vecNextPos.
	 */
	public void setNextPosition(CVector2D vecPos) { m_vecNextPos.setXY(vecPos); }
	
	public void setNextPosition(float flX, float flY) { m_vecNextPos.setXY(flX, flY); }
	
	public void adjustNextPosition(float onX, float onY) { m_vecNextPos.adjustXY(onX, onY); }
	
	public void setGeomShape(CShape2D geomShape) { m_Shape2D = geomShape; }
	
	public void setEntityCollision(int nNewID) { m_nCollideID = nNewID;	}
	
	public void setRotAngle(float fRotAngle) { m_fRotationAngle = fRotAngle; }
	public float getRotAngle() { return m_fRotationAngle; }
	
	public CVector2D getSpriteScale() { return m_vecSpriteScale; }
	public void setSpriteScale(CVector2D scale) { m_vecSpriteScale = scale; }
	
	public void setAI(boolean bHasAI) { m_bAI = bHasAI; }
	
	public void setAIMovement(boolean bHasAIMovement) { m_bAIMovement = bHasAIMovement; }

	/**
	 * Ignored unless AI movement is already on; each accepted call replaces m_vecNextPos with a
	 * fresh vector, dropping any earlier target.
	 */
	public void setMovingType(byte nType) {
		if (m_bAIMovement) { 
			m_nMovingType = nType; 
			m_vecNextPos = new CVector2D(); // create for moving types as this is used for confined next position
		}
	}
	
	/**
	 * Only CRect and CCircle regions are kept, each rebuilt as a new shape from its corners or its
	 * center and radius; a null or other shape turns clipping back off.
	 */
	public void setBounding(boolean bClipToRegion, CShape2D shape) {
		m_bClipToRegion = bClipToRegion;

		if (m_bClipToRegion) {
			if (shape != null) {
				byte nType = shape.getGeomType();
				
				//Rectangle
				if (nType == CDefines.ENTITY_RECT) { 						
					CRect rect = (CRect)shape;
					m_BoundRegion = new CRect(
													rect.getP1(),
													rect.getP2());											
				} else 
				//Circle
				if (nType == CDefines.ENTITY_CIRCLE) {
					CCircle cr = (CCircle)shape;
					m_BoundRegion = new CCircle(
										   			cr.getCenter(),
										   			cr.getRadius());
				} else 
				{
					//only rectangles and circles can be bounding regions
					m_bClipToRegion = false;
					m_BoundRegion = null;
				}
			} else  { m_bClipToRegion = false; }
		}	
	}

	/*** services ***/
	
	public abstract void setActive(byte nActivate);
	
	public abstract void updatedNextPos(boolean bUpdated);
	
	public abstract void updatePosition();
	
	public abstract void updateAI();
	
	public abstract void update();
	
	/**
	 * Clamps the collision shape, not m_vecPos, into a rectangular region and returns true if any
	 * coordinate moved. A missing region, a missing shape or a circular region changes nothing and
	 * returns false. For each shape type the limits are pulled in by the shape's size so that the
	 * whole shape fits.
	 */
	public boolean bound() {		
		boolean bChange = false;

		if (m_BoundRegion == null) { return bChange; };

		byte type = m_BoundRegion.getGeomType();
				
		if (type != CDefines.ENTITY_RECT && type != CDefines.ENTITY_CIRCLE) {
			return bChange;
		}
			
		if (m_Shape2D == null) return bChange;
		
		byte eType = m_Shape2D.getGeomType();
			
//		Rectangle
		if (type == CDefines.ENTITY_RECT) {
			CRect br = (CRect)m_BoundRegion; //binding rectangle
				
			float flBLX = br.getP1().getX(); //binding rectangle bottom left X
			float flBLY = br.getP1().getY(); //binding rectangle bottom left Y
			float flTRX = br.getP2().getX(); //binding rectangle top right X
			float flTRY = br.getP2().getY(); //binding rectangle top right Y
				
			switch (eType) {
				case CDefines.ENTITY_VECTOR2D:
						CVector2D vec = (CVector2D)m_Shape2D;
						
						if (vec.getX() < flBLX) { vec.setX(flBLX); bChange = true; }
						if (vec.getX() > flTRX) { vec.setX(flTRX); bChange = true; }
						if (vec.getY() > flTRY) { vec.setY(flTRY); bChange = true; }
						if (vec.getY() < flBLY) { vec.setY(flBLY); bChange = true; }			
					break;
						
				case CDefines.ENTITY_SEG2D:
					CSeg2D seg = (CSeg2D)m_Shape2D;
					
					// With P1 at bottom left the segment reaches up and right, so the right and
					// top limits shrink; otherwise it reaches down and right, so the bottom limit
					// rises by its height instead.
					if (seg.getP1BottomLeft()) {
						flTRX = flTRX - seg.getWidth();
						flTRY = flTRY - seg.getHeight();
					} else {
						flTRX = flTRX - seg.getWidth();
						flBLY = flBLY + seg.getHeight();
					}
					
					//does this break when we have points not being bottom left ???
					if (seg.getP1().getX() < flBLX) { seg.setX(flBLX); bChange = true; }
					if (seg.getP1().getX() > flTRX) { seg.setX(flTRX); bChange = true; }
					if (seg.getP1().getY() > flTRY) { seg.setY(flTRY); bChange = true; }
					if (seg.getP1().getY() < flBLY) { seg.setY(flBLY); bChange = true; }
						
					break;	
						
				case CDefines.ENTITY_RECT:
					CRect rect = (CRect)m_Shape2D;
					// A CRect is placed by P1, so P1 may go no further right or up than the
					// region's top-right corner less the rectangle's width and height.
					flTRX = flTRX - rect.getWidth();
					flTRY = flTRY - rect.getHeight();
					
					//check ok for bottom left
					
					if (rect.getP1().getX() < flBLX) { 
						rect.setX(flBLX); 
						bChange = true; 
					}
					if (rect.getP1().getX() > flTRX) { 
						rect.setX(flTRX); 
						bChange = true; 
					}
					if (rect.getP1().getY() > flTRY) { 
						rect.setY(flTRY); 
						bChange = true; 
					}
					if (rect.getP1().getY() < flBLY) { 
						rect.setY(flBLY); 
						bChange = true;
					}
					break;
					
				case CDefines.ENTITY_CIRCLE:
					CCircle cr = (CCircle)m_Shape2D;
					float radius = cr.getRadius();
					// Shrinks the region by the radius on every side: radius 5 in region
					// (0,0)-(100,50) keeps the center within (5,5)-(95,45).
					flBLX = flBLX + radius;
					flBLY = flBLY + radius;
					flTRX = flTRX - radius;
					flTRY = flTRY - radius;
					

					if (cr.getCenter().getX() < flBLX) { cr.setX(flBLX); bChange = true; }
					if (cr.getCenter().getX() > flTRX) { cr.setX(flTRX); bChange = true; }
					if (cr.getCenter().getY() > flTRY) { cr.setY(flTRY); bChange = true; }
					if (cr.getCenter().getY() < flBLY) { cr.setY(flBLY); bChange = true; }					
					break;
			}
				
			return bChange;			
		}
		
		return bChange;
	}

	public void setMovementData(CEntityMovementData movementData) { m_MovementData = movementData; }
	
	public void updateTime(float flTimeInSeconds) { m_fTimeInSeconds = flTimeInSeconds; }
	
	public int getHealth() { return m_iHealth; }
	
	public void setHealth(int iHealth) { m_iHealth = iHealth; }
	
	/**
	 * Adds the difference unchecked; negative values lower health, and no floor or ceiling is
	 * applied.
	 */
	public void adjustHealth(int iHealthDifference) { m_iHealth = m_iHealth + iHealthDifference; }
	
	public void setExtraData(String sExtraData) { m_sExtraData = sExtraData; }
	public String getExtraData() { return m_sExtraData; }
	
	public void setToBeDestroyed(boolean bToBeDestroyed) { m_bToBeDestroyed = bToBeDestroyed; }
	public boolean getToBeDestroyed1() { return m_bToBeDestroyed; }
	
	/**
	 * True only when the entity is not flagged for destruction, m_nActive is exactly 1 and its Y
	 * position is below CDefines.RESOLUTION_HEIGHT.
	 */
	public boolean getShouldCheckCollision() { 
		return ((m_bToBeDestroyed == false) && (m_nActive == 1) && (m_vecPos.getY() < CDefines.RESOLUTION_HEIGHT));
	}
	
	public String toString() {
		return ("Entity ID=" + m_nID + " spriteID = " + m_nSpriteID + " type = " + m_nType + m_vecPos.toString());
	}
	
	/**
	 * Assigns references, so afterwards this entity shares its position vectors, shape, bound
	 * region and movement data with savedEntity. Sprite ID, collide ID, time, the to-be-destroyed
	 * flag and m_EntityData keep their current values, and a null argument changes nothing.
	 */
	public void restore(CEntity savedEntity) {
		if (savedEntity != null) {
			m_nID = savedEntity.m_nID;
			m_nType = savedEntity.m_nType;
			m_nClassType = savedEntity.m_nClassType;
			m_bComposite = savedEntity.m_bComposite;
			m_nActive = savedEntity.m_nActive;
			m_nAlive = savedEntity.m_nAlive;
			m_Shape2D = savedEntity.m_Shape2D;			
			m_vecPos = savedEntity.m_vecPos;
			m_vecOldPos = savedEntity.m_vecOldPos;
			m_vecNextPos = savedEntity.m_vecNextPos;
			m_nLayer = savedEntity.m_nLayer;
			m_fRotationAngle = savedEntity.m_fRotationAngle;
			m_vecSpriteScale = savedEntity.m_vecSpriteScale;
			m_bAI = savedEntity.m_bAI;
			m_bAIMovement = savedEntity.m_bAIMovement;
			m_nMovingType = savedEntity.m_nMovingType;
			m_bClipToRegion = savedEntity.m_bClipToRegion;
			m_BoundRegion = savedEntity.m_BoundRegion;
			m_iHealth = savedEntity.m_iHealth;			
			m_MovementData = savedEntity.m_MovementData;
			m_sExtraData = savedEntity.m_sExtraData;
		}		
	}
}
