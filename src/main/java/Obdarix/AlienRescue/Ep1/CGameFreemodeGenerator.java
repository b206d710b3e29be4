package Obdarix.AlienRescue.Ep1;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityFreeModeGeneratorRules;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This generator class must
 * - Generate waves of entities
 * - Calculate the number of points depending on level of wave
 * - Set the entities in the entity manager
 */
public class CGameFreemodeGenerator {
	
	/** Factor for calculating total points for wave */
	private static final int MULTIPLY_POINTS_PER_WAVE = 100;	
	
	/** Taking a y axis aligned with a coord system on the screen */
	private static final float MIN_Y_DIFF_ENTITIES = 20;
	private static final float RAND_Y_DIFF_ENTITIES = 50;
	private static final float MAX_Y_DIFF_ENTITIES = 70;
	
	/**Current wave number */
	private int m_iCurrentWave = 0;
	
	/** Maximum number of points per wave */
	private int m_iMaxPoints = 0;
	
	/** Minimum points of an entity */
	private int m_iMinPointsFromEntity = 0;
	
	/** Next entity ID */
	private int m_iNextEntityID = 0;
	
	/** Starting Position in Y */
	private float m_fStartingYPosition = 0.0f;
	
	/** Vertical direction towards bottom */
	private CVector2D m_vecVerticalDown = new CVector2D(0,-1);
	
	/** Animation Manager reference */
	protected CAnimationManager m_AnimationManager = null;
	
	/** Sprite Manager reference */
	protected CSpriteManager m_SpriteManager = null;
	
	/** Flag indicating if a running thread has finished or not */
	private boolean m_bRunningThread = false;
	
	/** The referenced entities used to generate all the subsequent entities */
	private HashMap<String, Vector<CEntity>> m_mapRefEntities = new HashMap<String, Vector<CEntity>>();
	
	public CGameFreemodeGenerator() {
		
	}
	
	/***
	 * Set the current wave number and starting Y position in the generator
	 * @param iWave
	 * @param fStartYPosition
	 */
	public void setCurrentWave(int iWave, float fStartYPosition) {
		// Worked budgets: wave 1 gives 81, 1000/81=12, 14-12=2, so 200 points. Wave 2 gives 400
		// and wave 10 gives 1100. From wave 24 on, the division yields 0 and the budget stays at
		// 1400. Wave 0 gives -100, so no entities are generated.
		m_iCurrentWave = iWave;
		// Set the max points depending on the wave number
		m_iMaxPoints = (14 - 1000/((iWave+8) * (iWave+8))) * MULTIPLY_POINTS_PER_WAVE;  // f(x) = 14 - 1000/((x+8)*(x+8)), integer division
		
		// Set the start Y Position
		m_fStartingYPosition = fStartYPosition;
		
		// Calculate minimum points from all the entities
		m_iMinPointsFromEntity = getMinPointsFromEntities();
	}
	
	/***
	 * Create entities for current wave based on the max points 
	 * 
	 */
	public void createEntitiesForCurrentWave() {
		
		int iRemainingPoints = m_iMaxPoints;
		Vector<CEntityData> vecEntities = new Vector<CEntityData>(32);
		
		CLog.log("CGameFreemodeGenerator: info generating entities for wave " + m_iCurrentWave);
		
		// The random share stays below iRemainingPoints and at or above the minimum, so the total
		// never goes negative. Up to m_iMinPointsFromEntity points can be left unused. Example:
		// with 400 left and a roll of 0.3, the type chosen is the one worth the most points at or
		// below 120.
		while(iRemainingPoints > m_iMinPointsFromEntity) {
			// Assign some points to one entity
			int iAproxPoints = (int) (Math.random() * iRemainingPoints);
			iAproxPoints = Math.max(iAproxPoints, m_iMinPointsFromEntity);
			CEntityData entTypeData = getClosestGreatestEntityTypeToPoints(iAproxPoints);
			if (entTypeData != null) {
				vecEntities.add(entTypeData);
				iRemainingPoints-=entTypeData.getPointsValue();
			} else {
				// If no more entities has been found yet for current points just exit
				// the points to zero to avoid chances of creating an error
				iRemainingPoints = 0;
			}			
		}
		
		// Add the entities in the manager
		addEntitiesToManager(vecEntities);
		
		
	}
	
	/***
	 * Add the entities in the manager with correct positions
	 * 
	 * @param vecEntities
	 */
	private void addEntitiesToManager(Vector<CEntityData> vecEntities) {
		
		float fPrevYPos = m_fStartingYPosition;
		int size = vecEntities.size();
		// The list is walked backwards, and each entity is placed 20 to 70 units above the one
		// before. The last entry picked therefore gets the lowest Y.
		for (int i = size-1; i >= 0; i--) {
			// Get Entity Type Data for current index
			CEntityData entTypeData = vecEntities.elementAt(i);
			CVector2D vecPos = getEntityPosition(fPrevYPos, entTypeData.getSpriteSize());
			// Get one entity with this type
			CEntity originalEntity = getRandomEntityForEntityType(entTypeData);
			// Create movement based for original entity
			CEntityMovementData movementData = getEntityMovement(originalEntity, vecPos);
			// Get same layer
			byte layer = originalEntity.getLayer();
			byte nEntityMovementClass = CDefines.ENTITIES_DYNAMIC;
			
			// Movement type 7 uses movement class 1 and layer 1
			if (movementData.m_nMovementType == CDefines.AI_MOVE_STATIC_ENTITY) {
				nEntityMovementClass = CDefines.ENTITIES_STATIC;
				layer = CDefines.LAYER_LOW;
			}
			// IDs come from a counter that is never reset, so every wave gets new IDs in this
			// generator.
			CEntityManager.createEntity(m_iNextEntityID, entTypeData.getEntityType(), vecPos, layer, "", movementData, nEntityMovementClass, entTypeData, null);
			fPrevYPos = vecPos.getY();
			CLog.log("\t debug id:" + m_iNextEntityID + " entity: " + entTypeData.getEntityType() + " pos " + vecPos + " move: " + movementData);
			// Increment next entity ID
			m_iNextEntityID++;
		}		
	}
	
	/**
	 * Get a random entity for the given entity type data
	 * 
	 * @param entTypeData
	 * @return the randomly picked entity for a entity type data
	 */
	private CEntity getRandomEntityForEntityType(CEntityData entTypeData) {
		// The type must have been passed to setReferenceEntities; otherwise entities is null.
		Vector<CEntity> entities	= m_mapRefEntities.get(entTypeData.getEntityType());
		int numEnt = entities.size();
		double rand = Math.random() * numEnt;
		// The roll spans 0..numEnt-1, so each entity is picked equally often. The list is never
		// empty: only types with entities in the level are stored and chosen.
		int idx = ((int)rand) % numEnt;
		return entities.elementAt(idx);
	}
	
	private CEntityMovementData getEntityMovement(CEntity originalEntity, CVector2D vecPos) {
		
		CEntityMovementData movementData = new CEntityMovementData();
		
		// Get the original movemend data of the original entity
		CEntityMovementData originalMovementData = originalEntity.getMovementData();
		
		// Clone it and return it
		movementData = (CEntityMovementData) originalMovementData.clone();
		
		// Set the entering position
		movementData.m_vecEnterScreenPos = new CVector2D( vecPos );
		// Every entity enters at the screen height, keeping its own X.
		movementData.m_vecEnterScreenPos.setY(CDefines.GAME_SCREEN.getHeight());
		
		return movementData;

	}
	
	/**
	 * Get the movement data for a specific entity 
	 * 
	 * @param entTypeData
	 * @param vecPos
	 * @return
	 */
	private CEntityMovementData getEntityMovement_old(CEntityData entTypeData, CVector2D vecPos) {
		
		CEntityFreeModeGeneratorRules movementRules = entTypeData.getFreeModeGeneratorRulesData();
		
		CEntityMovementData movementData = new CEntityMovementData();
		
		// Select a movement type randomly
		byte movementType = (byte) (Math.random()*8 + 1);
		
		// Repeat until the movement type is allowed by the movemend rules
		while (!movementRules.allowMovement(movementType)) {
			movementType = (byte) (Math.random()*8 + 1);
		}
		
		movementData.m_fVelocity = (float) (Math.random() * movementRules.m_fRandVelocity + movementRules.m_fMinVelocity);
		
		
		// Based on Movement type, fill the data with ranges depending on the rules min and rand values
		switch (movementType) {
		case 1:
		case 4:
			movementData.m_nMovementType = 1;
			movementData.m_vecDirection = m_vecVerticalDown;
			break;
		case 2:
			movementData.m_nMovementType = 2;
			movementData.m_vecDirection = m_vecVerticalDown;
			
			// The movement target must be a position of the screen game
			float flX = (float) (Math.random() * CDefines.GAME_SCREEN.getWidth());
			float flY = (float) (Math.random() * CDefines.GAME_SCREEN.getHeight());
			movementData.m_vecTarget = new CVector2D(flX, flY);
			break;
		case 3:
			movementData.m_nMovementType = 3;
			movementData.m_bMoveLeft = false;
			movementData.m_bMoveDown = ((Math.random() > 0.5)?true:false);
			movementData.m_bVerticalMovement = true;
			movementData.m_vecDirection = new CVector2D();
			break;
		case 5:
			movementData.m_nMovementType = 5;
			movementData.m_fDistance = (float) (Math.random() * movementRules.m_fRandDistance + movementRules.m_fMinDistance);
			movementData.m_fAmplitude = (float) (Math.random() * movementRules.m_fRandSinAmplitude + movementRules.m_fMinSinAmplitude);
			movementData.m_vecDirection = m_vecVerticalDown;
			// Using periodic as the distance
			movementData.m_flAngleValue = 360.f / movementData.m_fDistance;
			break;
		case 6:
			movementData.m_nMovementType = 6;
			movementData.m_fDistance = (float) (Math.random() * movementRules.m_fRandDistance + movementRules.m_fMinDistance);
			break;
		case 7:
			movementData.m_nMovementType = 7;
			break;
		default:
			break;
		}
		
		// Set the entering position
		movementData.m_vecEnterScreenPos = new CVector2D( vecPos );
		movementData.m_vecEnterScreenPos.setY(CDefines.GAME_SCREEN.getHeight());
		
		return movementData;
	}
	
	private CVector2D getEntityPosition(float fPrevYPos, CVector2D vecBorders) {
		CVector2D vecPos = new CVector2D();
		
		// Get one x position randomly
		float fPosX = (float) (Math.random() * CDefines.GAME_SCREEN.getWidth());
		float entityWidth = vecBorders.getX();
		
		// X is kept within [width, screenWidth - width], using the sprite width as a margin. When
		// the sprite is wider than half the screen, the second clamp wins.
		if (fPosX < entityWidth) {
			fPosX = entityWidth;
		}
		
		if (fPosX > (CDefines.GAME_SCREEN.getWidth() - entityWidth)) {
			fPosX = CDefines.GAME_SCREEN.getWidth() - entityWidth;
		}
		
		vecPos.setX(fPosX);
		
		// Add a random difference to the previous entity Y position
		float fDiffY = (float) (Math.random()*RAND_Y_DIFF_ENTITIES) + MIN_Y_DIFF_ENTITIES;
		vecPos.setY(fPrevYPos + fDiffY);
		
		return vecPos;
	}
	
	/**
	 * Returns the entity type data which has the max points value with the given parameter iPoints
	 * @param iPoints
	 * @return
	 */
	private CEntityData getClosestGreatestEntityTypeToPoints(int iPoints) {
		CEntityData entTypeData = null;
		int iMaxPoints = 0;
		
		// Get all the entity types data
		Collection<CEntityData> entityDataValues = CEntityManager.getEntityDataValues();
		Iterator<CEntityData> it = entityDataValues.iterator();
		while (it.hasNext()) {
			CEntityData entData = it.next();
			int iEntPoints = entData.getPointsValue();
			
			// A strict comparison keeps the first of several types with equal points. Types worth
			// 0, or with no entity in the level to copy, are never chosen, and null is returned
			// when no type fits iPoints.
			if (iEntPoints > iMaxPoints && iEntPoints <= iPoints && m_mapRefEntities.containsKey(entData.getEntityType())) {
				iMaxPoints = iEntPoints;
				entTypeData = entData;
			}
		}
		
		return entTypeData;
	}
	
	/**
	 * Returns the minimum number of points from the entity which generates a smalles amount of points
	 * @return
	 */
	private int getMinPointsFromEntities() {
		// 1<<20 (1048576) stays if no type has positive points. That exceeds every budget, so the
		// wave loop then does not run.
		int iMinPoints = 1<<20;
		
		// Get all the entity types data
		Collection<CEntityData> entityDataValues = CEntityManager.getEntityDataValues();
		Iterator<CEntityData> it = entityDataValues.iterator();
		while (it.hasNext()) {
			CEntityData entData = it.next();
			int iEntPoints = entData.getPointsValue();
			
			if (iEntPoints < iMinPoints && iEntPoints > 0) {
				iMinPoints = iEntPoints;
			}
		}
		
		return iMinPoints;		
	}
	
	/**
	 * Creates the next wave with the given maximum points to generate all the entities
	 */
	public void createNextWave() {
		// Wave creation runs on a separate thread. Calls made while it runs are ignored and do not
		// raise the wave number.
		if (!m_bRunningThread) {
			CEntityGeneratorThread genThread = new CEntityGeneratorThread();
			Thread t = new Thread(genThread, "EntityGeneratorThread");
			t.start();
			m_bRunningThread = true;
		}
	}
	
	public int getCurrentWave() {
		return m_iCurrentWave;
	}
	
	/**
	 * Sets the animation manager and the sprite manager in order to calculate all the 
	 * entities rectangles 
	 * 
	 * @param spriteManager
	 * @param animationManager
	 */
	public void setManagers(CSpriteManager spriteManager, CAnimationManager animationManager) {
		m_SpriteManager = spriteManager;
		m_AnimationManager = animationManager;
	}
	
	/***
	 * Set the entities which will be used as reference when generating all the new entities
	 * 
	 * @param allEntities
	 * @param allEntityData
	 */
	public void setReferenceEntities(Vector<CEntity> allEntities, Collection<CEntityData> allEntityData) {
		Iterator<CEntityData> entDataIt = allEntityData.iterator();
		
		Vector<CEntity> entitiesByType;
		while (entDataIt.hasNext()) {
			CEntityData entData = entDataIt.next();
			entitiesByType = new Vector<CEntity>();
			
			// Get all the entities with the same type data
			Iterator<CEntity> entIt = allEntities.iterator();
			while (entIt.hasNext()) {
				CEntity ent = entIt.next();
				// Types are matched by name; a type with no entity in the level is not stored.
				if (ent.getEntityData().getEntityType().equals(entData.getEntityType())) {
					entitiesByType.add(ent);
				}
			}
			
			if (!entitiesByType.isEmpty())
				m_mapRefEntities.put(entData.getEntityType(), entitiesByType);
		}
		
	}
	
	/***
	 * Thread created to generate each wave
	 */
	private class CEntityGeneratorThread implements Runnable {
		
		/**
		 * The wave is raised here, on the caller's thread, so getCurrentWave reflects it before
		 * run starts.
		 */
		public CEntityGeneratorThread() {
			// Increment the wave
			setCurrentWave(m_iCurrentWave+1, CDefines.GAME_SCREEN_ENEMIES.getHeight());
		}
		@Override
		public void run() {
			
			// Create entities
			createEntitiesForCurrentWave();
			
			// Assign the sprites created after loading the resources into the entities
			CEntityManager.setupSpecificAfterResourcesLoaded(m_SpriteManager, m_AnimationManager);
			
			// Notify the finishing
			m_bRunningThread = false;
			
		}

	}



}
