package Obdarix.ObdarixEngine.Entity;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.AI.CAIManager;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimatedSpriteVBO;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static registry of level entities, a pool of reusable spawned entities, and a cache of entity
 * data keyed by type name. init or create must run before any other call.
 */
public final class CEntityManager
{
	
	//Entity factory
	private static IEntityFactory 						m_EntityFactory= null;
	
	//Context reference
	private static Context 							m_AppContext= null;
	
	private static HashMap<String, CEntityData>			m_EntityDataMap= null;
	
	//Entities vector
	private static Vector<CEntity> 						m_Entities;
	
	//Maximum number of entities
	private static int									m_nNumEntities;
	/**
	 * m_nNumEntities is the capacity, at most 1024. add and remove keep m_nNumCurrEntities equal
	 * to m_Entities.size().
	 */
	private static int									m_nNumCurrEntities;
	
	private static byte									m_nGameType=0;
	
	//First and last entities to render onScreen
	private static int									m_nFirstIndex=0;
	/**
	 * The update window runs from m_nFirstIndex to m_nLastIndex inclusive. It is empty when
	 * m_nLastIndex equals m_nFirstIndex - 1.
	 */
	private static int									m_nLastIndex=0; 
	
	//Last movement distance made on X and Y
	private static float								m_flScrollOnX=0;
	private static float								m_flScrollOnY=0;
	
	/** when we are performing scrolling, the direction of movement */
	private static boolean m_bTowardsEntities=true;
	
	//Screen rect for entities
	private static CRect								m_rcScreen=new CRect();
	
	/**
	 * Only the reusable entities receive this time in updateReusableEntities.
	 */
	private static float m_fTimeInSeconds;
	
	private static CEntity m_PlayerEntity=null;
	
	/** reusable entities which are not persisted (spawning only) */
	private static Vector<CEntity> m_ReusableEntities=null;

	
	public static void init(Context context, int nEntities)
	{
		m_AppContext = context;
		create(nEntities);
	}
	
	public static void init(Context context)
	{
		init(context,CDefines.MAX_NUM_ENTITIES);
	}
		
	
	public static void setGameType(byte nGameType)
	{
		m_nGameType = nGameType;
	}
	
	public static void create(int nEntities)
	{
		// Clears any previous state first. A count of zero or less leaves the entity vector and
		// data map null, so add returns false and readEntityData would throw.
		destroy();
		
		if (nEntities>CDefines.MAX_NUM_ENTITIES)
			nEntities=CDefines.MAX_NUM_ENTITIES;
		
		if (nEntities>0)
		{
			m_nNumEntities = nEntities;
			m_Entities		= new Vector<CEntity>(m_nNumEntities);
			m_EntityDataMap	= new HashMap<String, CEntityData>(m_nNumEntities);
		}
		else
		{
			m_nNumEntities = 0;
		}
		
		// The reusable pool is allocated even when capacity is zero.
		m_ReusableEntities = new Vector<CEntity>(CDefines.NUM_REUSABLE_ENTITIES_INIT);		
	}
	
	public static void create()
	{
		create(CDefines.MAX_NUM_ENTITIES);
	}	

	/**
	 * The collections are released only when capacity was positive. The factory is cleared in
	 * every case, so setEntityFactory must be called again after create.
	 */
	public synchronized static void destroy()
	{
		if (m_nNumEntities>0)
		{
			m_EntityDataMap.clear();
			m_EntityDataMap=null;			
			m_Entities.clear();
			m_Entities=null;			
			m_nNumEntities=0;
			m_nNumCurrEntities = 0;
			
			m_ReusableEntities.clear();
			m_ReusableEntities = null;
		}		
		m_EntityFactory=null;			
	}	
	
	/**
	 * Keeps the capacity and the cached entity data.
	 */
	public synchronized static void removeAllEntities()
	{
		m_Entities.clear();
		m_nNumCurrEntities=0;
		m_ReusableEntities.clear();
	}
	
	public static Vector<CEntity> getAllEntities()
	{
		return m_Entities;
	}
	
	public static boolean add(CEntity ent)
	{
		boolean bRet = false;
		
		// When capacity is reached the entity is not stored and false is returned.
		if (m_nNumCurrEntities<m_nNumEntities)
		{
			bRet=m_Entities.add(ent);
			if (bRet)
				m_nNumCurrEntities++;
		}
		
		return bRet;
	}
	
	public static void remove(int nID)
	{
		CEntity ent;
		CEntityComposite entC;
		
		// Composites whose own id does not match are asked to remove the id from their children.
		// Setting i to the count ends the loop at the first top-level match.
		for (int i=0;i<m_nNumCurrEntities;i++)
		{
			ent = m_Entities.get(i);
			if (ent.isComposite())
			{
				entC = (CEntityComposite) ent;
				if (entC.getID()==nID)
				{
					entC.destroy();
					m_Entities.removeElementAt(i);
					i=m_nNumCurrEntities;
					m_nNumCurrEntities--;
					
				}
				else
				{
					entC.remove(nID);
				}		
			}
			else if (ent.getID()==nID)
			{
				m_Entities.removeElementAt(i);
				i=m_nNumCurrEntities;
				m_nNumCurrEntities--;
			}
		}
	}
	
	public static CEntity get(int nID)
	{
		CEntity ent;
		
		// Searches the top level and one level of composite children only. Returns null when the
		// id is not found.
		for (int i=0;i<m_nNumCurrEntities;i++)
		{
			ent = m_Entities.get(i);
			if (ent.getID()==nID)
				return ent;
			else
			{
				if (ent.isComposite())
				{
					CEntityComposite entC = (CEntityComposite) ent;
					short num = entC.getNumEntities(); 
					for (short j=0;j<num;j++)
					{
						CEntity entChild = entC.getByIndex(j);
						if (entChild.getID()==nID)
						{
							return entChild;
						}
					}
				}
			}
		}
		return null;
	}
	
	public static CEntity getByIndex(short nIndex)
	{
		// An out-of-range index returns null instead of throwing.
		return (nIndex>-1 &&  nIndex<m_nNumCurrEntities ? m_Entities.elementAt(nIndex) : null);
	}
	
	public static int getNumEntities()
	{
		return m_nNumCurrEntities;
	}
	
	public static int getFirstIndex() {
		return m_nFirstIndex;
	}

	public static int getLastIndex() {
		return m_nLastIndex;
	}

	public static void setEntityFactory(IEntityFactory entityFactory)
	{
		 m_EntityFactory=entityFactory;
	}
	
	public static IEntityFactory getEntityFactory()
	{
		 if (m_EntityFactory==null)
			 CLog.log("CEntityManager::getEntityFactory ERROR - entity factory is null");
		 	
		 return m_EntityFactory;
	}

	
	/**
	 * Creates an entity through the entity factory and adds it
	 * @param entityID
	 * @param entType
	 * @param vecPos
	 * @param drawLayer
	 * @param powerUp
	 * @param movementData
	 * @param entityClass
	 * @param entityData
	 * @param sExtraData
	 * @return true if the entity was created and added
	 */
	public static boolean createEntity(int entityID, String entType, CVector2D vecPos, byte drawLayer, String powerUp, 
			CEntityMovementData movementData, byte entityClass, CEntityData entityData, String sExtraData)
	{
	    boolean bResult=false;
	    if (m_EntityFactory==null)
	      CLog.log("CEntityManager::getEntityFactory ERROR - entity factory is null");
	    else 
	    {
			// The factory takes entityData before entityClass, which is the reverse of this
			// method's parameter order.
			CEntity ent = m_EntityFactory.createEntity(entityID, entType, vecPos, drawLayer, powerUp, movementData, entityData, entityClass, sExtraData);
			if (ent!=null)
			{
				bResult=add(ent);
			}
			else
			{
				CLog.log("CEntityManager::createEntity ERROR - entity id= "+entityID+" ,type= "+entType+" could not be created");
			}
				
	    }   
	    
	    return bResult;
	}	
	
	
	public static boolean createEntity(int entityID, String entType, CVector2D vecPos, byte drawLayer, 
			String powerUp, byte entityClass, String sExtraData, String sResPackageName)
	{
	    // Entity data is read from XML once per type and then served from the cache.
	    CEntityData entData = readEntityData(entType,sResPackageName);
		return createEntity(entityID, entType, vecPos, drawLayer, powerUp, null, entityClass, entData, sExtraData);
	}
	
	public static boolean createEntity(int entityID, String entType, CVector2D vecPos, byte drawLayer, 
			String powerUp , CEntityMovementData movementData, byte entityClass, String sExtraData, String sResPackageName)
	{
	    CEntityData entData = readEntityData(entType,sResPackageName);
		return createEntity(entityID, entType, vecPos, drawLayer, powerUp, movementData, entityClass, entData, sExtraData);
	}
	

	/**
	 * instantiates an entity from its entity data and a saved entity
	 * @param entityData
	 * @param savedEntity
	 * @return
	 */
	public static boolean createEntityFromRestoredEntity( CEntityData entityData, CEntity savedEntity )
	{
		boolean ret = createEntity(savedEntity.getID(), entityData.getEntityType(), savedEntity.getPosition(), 
				savedEntity.getLayer(), "", savedEntity.getMovementData(), savedEntity.getClassType(), entityData, savedEntity.getExtraData());
		
		if (ret)
		{
			// add appends, so the entity just created is the last element.
			CEntity lastAddedEnt = m_Entities.lastElement();
			
			// finish restoring the entity
			lastAddedEnt.restore(savedEntity);
		}
	
		return ret;
	}
	
	
	   
	public static CEntityData readEntityXML(String sEntityName, String sResPackageName)
	{
		CXMLEntityReader entReader = new CXMLEntityReader(m_AppContext,sEntityName,sResPackageName);
		return entReader.getEntityData();
	}
	

	
	public static CEntityData readEntityData(String entType, String sResPackageName)
	{
		// The key is the exact type string. A null XML result is not cached, so a missing type is
		// re-read on every call.
		CEntityData entData = m_EntityDataMap.get(entType);
		
		if (entData==null)
		{
			entData = readEntityXML(entType, sResPackageName);
			if (entData!=null)
				m_EntityDataMap.put(entType, entData);
		}
		
		return entData;
	}
	
    public static CEntityData readEntityXML(int iEntityResourceID)
    {
      CXMLEntityReader entReader = new CXMLEntityReader(m_AppContext,iEntityResourceID);
      return entReader.getEntityData();
    }
    
    
    public static int getNumEntityTypes()
    {
    	return m_EntityDataMap.size();
    }
	
    public static String getEntityTypeName(int iEntityTypeID)
    {
    	return m_EntityFactory.getEntityNameByTypeID(iEntityTypeID);
    }

    public static CEntityData getEntityDataByTypeID(int iEntityTypeID)
    {
    	return m_EntityDataMap.get(getEntityTypeName(iEntityTypeID));
    }
    
    public static CEntityData getEntityDataByTypeName(String sEntTypeName)
    {
    	return m_EntityDataMap.get(sEntTypeName);
    }

    public static Collection<CEntityData> getEntityDataValues()
    {
    	return m_EntityDataMap.values();
    }
    
    public static boolean setSpriteIDByEntityType(String sEntityType, int iSpriteID)
    {
      byte iEntTypeID=m_EntityFactory.getEntityTypeByString(sEntityType);
      // A negative type id means the type name is unknown. Returns true even when no entity has
      // that type.
      if (iEntTypeID>=0)
      {
        for (CEntity ent : m_Entities)
          if (ent.getType()==iEntTypeID)
            ent.setSpriteID(iSpriteID);
        return true;
      }
      else
        CLog.log("CEntityManager::setSpriteIDByEntityType entity type not found: "+sEntityType);
      
      return false;
    }
    
    
    public static void updateEntitiesSpriteIDs(CSpriteManager spriteManager)
    {
      CAnimatedSpriteVBO animSprite;
      
      // A type whose animated sprite is not found is only logged, and its entities keep their old
      // sprite id.
      for (CEntityData entData : m_EntityDataMap.values())
      {
        // get animated sprite ID
        String sAnimSeqFilename = entData.getAnimationSequenceFilename();
        int iAnimSpriteID = spriteManager.getAnimatedSpriteIDByTextureName(sAnimSeqFilename);
        
        if (iAnimSpriteID>=0)
        {
          // set the new animated sprite ID to all the entities of this entity type
          setSpriteIDByEntityType(entData.getEntityType(),iAnimSpriteID);
          
          // update the entity data's sprite scale
          animSprite = spriteManager.getAnimatedSpriteByID(iAnimSpriteID);
          
          entData.setSpriteID(iAnimSpriteID);
          entData.calculateSpriteScale(animSprite.getWidthPixels(), animSprite.getHeightPixels());
        }
        else
        {
          CLog.log("CEntityManager::updateEntitiesSpriteIDs Error - animated sprite for "+sAnimSeqFilename+" not found");
        }
      }
    }

    
    public synchronized static void setupSpecificAfterResourcesLoaded(CSpriteManager spriteManager,CAnimationManager animationManager)
    {
    	CRenderableEntity rend_ent;
    	
      	for (CEntity ent : m_Entities)
		{
			if (ent instanceof CRenderableEntity)
			{
				rend_ent = (CRenderableEntity) ent;
				rend_ent.setupSpecificAfterResourcesLoaded(spriteManager, animationManager);
			}
		}
    }

 /** 
  * aux recursive function for quicksort
  * @param bX
  * @param nStart
  * @param nFinish
  */
  private static void quicksort(boolean bX,int nStart, int nFinish)
   {
	 // Partitions around the value of the middle entity. mid holds the entity itself, so swaps
	 // that move it do not change the pivot value.
	 int i=nStart, j=nFinish;
	 CEntity aux;
	 
	 if (nStart<=nFinish)
	 {
		 CEntity mid= m_Entities.get((nStart+nFinish)/2);
		 
		 do
		 {
			 if (bX)
			 {
				 while (m_Entities.get(i).getPosition().getX() < mid.getPosition().getX()) i++;
				 while (m_Entities.get(j).getPosition().getX() > mid.getPosition().getX()) j--;
			 }
			 else
			 { 
				 while (m_Entities.get(i).getPosition().getY() < mid.getPosition().getY()) i++;
				 while (m_Entities.get(j).getPosition().getY() > mid.getPosition().getY()) j--;
			 }
			 
			 if (i<=j)
			 {
				 aux = m_Entities.get(i);
				 m_Entities.set(i, m_Entities.get(j));
				 m_Entities.set(j, aux);
				 i++; j--;
			 }
			 
		 } while (i<=j );
		 
		 if (nStart< j) quicksort(bX, nStart, j);			    
		 if (i < nFinish) quicksort(bX, i, nFinish);
	 }
}
  
  
  /**
   * Sorts the entities by their position on X or Y
   * using quicksort.
   */
   public static void sortEntities(boolean bX)
   {
     // With no entities the range is 0 to -1, and quicksort does nothing.
     quicksort(bX, 0, m_nNumCurrEntities-1);
   }
   
   /**
    * to sort entities by their Y value 
    */
    public static void sortEntitiesByY()
    {
      CLog.log("CEntityManager::sortEntitiesByY info - sorting entities by Y value");
      sortEntities(false);
    }
    
   

    /**
     * Initiates the first and last entity indexes
     * @param nFirst The first entity by index to render on screen
     * @param nLast The last entity by index to render on screen
     */
    public static void initEntityIndexes(int nFirst, int nLast, boolean bActivate)
    {
    	// Clamps first to 0..1023 and last to -1..1023, then keeps last at least first - 1. For
    	// example, (5, 2) gives first 5 and last 4, an empty window. With bActivate set, every
    	// index in the window must be below getNumEntities().
    	m_nFirstIndex = nFirst;
    	m_nLastIndex  = nLast;
    	
    	if (m_nFirstIndex<0)
    		m_nFirstIndex=0;
    	
    	if (m_nFirstIndex>=1024)
    		m_nFirstIndex=1023;    		
    	
    	if (m_nLastIndex<-1)
    		m_nLastIndex=-1;
    	
    	if (m_nLastIndex>=1024)
    		m_nLastIndex=1023;
    	
    	if (m_nFirstIndex>m_nLastIndex+1)
    		m_nLastIndex=m_nFirstIndex-1;

    	if (bActivate)
    	{
    		for (int i=m_nFirstIndex;i<=m_nLastIndex;i++) m_Entities.get(i).setActive((byte)1);
    	}
    }
    
    
    /**
     * Updates the scrolling mantained distances on X and Y
     * @param flPixelsMoved float[] of two values on X and Y
     */
    public static void updateScrollDistances(float[] flPixelsMoved) 
    {
		// Expects at least two values, X first and then Y. The deltas are reapplied to every
		// off-window entity on each update until they are set again.
		m_flScrollOnX = flPixelsMoved[0];
		m_flScrollOnY = flPixelsMoved[1];
	}
    
    /**
     * Sets the direction of movement for 
     * entities. Towards entities means the entities 
     * are moved and game screen does not move. False
     * corresponds to game screen moving and stationary entities
     * @param bTowardsEntities
     */
    public static void setDirectionOfMovement(boolean bTowardsEntities)
    {
    	m_bTowardsEntities = bTowardsEntities;
    }
    
    public static boolean getDirectionOfMovement()
    {
    	return m_bTowardsEntities;
    }
    
    /**
     * Sets the screen rect used for 
     * entity rendering
     * @param rc
     */
    public static void setScreen(CRect rc)
    {
    	// Updates the shared rect in place rather than replacing it.
    	m_rcScreen.setSeg(rc.getP1(), rc.getP2());
    }
    
    /**
     * Updates entities between index bounds on screen
     */
    public static void update()
    {
    	CEntity ent;
    	int i;
    	
    	// Reusable entities update on every call. The indexed list updates only when it is
    	// non-empty and the game type is 1.
    	updateReusableEntities();
    	
    	if (m_Entities.size()==0 || m_nGameType!=CDefines.GAME_TYPE_SCROLLING_ARCADE)
    		return;
    	
    	//New incoming entities
    	for (i=m_nLastIndex+1;i<m_nNumCurrEntities;i++)
        {
	    	// Entities beyond the window are shifted by the scroll delta, with the sign set by the
	    	// movement direction. Each one found on screen extends the window by a single index,
	    	// so entities must come on screen in index order for the window to reach them.
	    	ent = m_Entities.elementAt(i);
	    	
	    	if (m_bTowardsEntities)
	    		ent.getPosition().adjustXY(-m_flScrollOnX, -m_flScrollOnY);
	    	else
	    		ent.getPosition().adjustXY(m_flScrollOnX, m_flScrollOnY);	    		
	    	
	    	if (CMath2D.pointAndRect(ent.getPosition(), m_rcScreen)!=CDefines.P_OUTSIDE_RECT)
			{
				ent.setActive((byte)1);
				
				m_nLastIndex++;
				
				// add the moving entity to the AI manager
				if (ent.getAI() && ent.getAIMovement())
					CAIManager.addMovingEntity(ent);
			}
        }

    	//Update position, bound and update the entities on screen
    	for (i=m_nFirstIndex;i<= m_nLastIndex;i++)
        {
	    	ent = m_Entities.elementAt(i);

	    	// An entity that leaves the screen is deactivated but stays in the window until
	    	// m_nFirstIndex passes it.
	    	if (CMath2D.pointAndRect(ent.getPosition(), m_rcScreen)== CDefines.P_OUTSIDE_RECT)
	    	{
	    		ent.setActive((byte)0);
	    	}
	    	
			if (ent.getActive()!=0)
			{
	
	            if (ent.getAI())
	            	{ ent.updateAI(); }
	            else
	                { ent.updatePosition(); }
	
				if (ent.getBounding()) {
					ent.bound();
				}
	
	            // update time and animation
	            ent.update();
			}
			
			// A dead entity is deactivated only after its last update.
			if (ent.isAlive()==0)
			{
        		ent.setActive((byte)0);
			}
        }
    	
    	ent=m_Entities.elementAt(m_nFirstIndex);

    	// Skips leading inactive entities but never moves past m_nLastIndex.
    	while (ent.getActive()==0 && m_nFirstIndex<m_nLastIndex)
    	{
    		m_nFirstIndex++;
    		ent=m_Entities.elementAt(m_nFirstIndex);
    	}
    	
    }
    
    public static void setPlayerEntity(CEntity playerEntity)
    {
    	m_PlayerEntity=playerEntity;
    }
    
    public static CEntity getPlayerEntity()
    {
    	return m_PlayerEntity; 
    }
    
    /**
     * reusable entities, which are not saved with the game state
     * @return
     */
	public static Vector<CEntity> getReusableEntities() {
		return m_ReusableEntities;
	}
	
	
    /**
     * Adds an entity for its use and reuse until 
     * it dies
     * @param entityID
     * @param entType
     * @param vecPos
     * @param drawLayer
     * @param powerUp
     * @param entityClass
     * @param sResPackageName
     * @return
     */	    
	public static CEntity addReusableEntity(int entityID, String entType, 
	    CVector2D vecPos, byte drawLayer, String powerUp, byte entityClass, String sResPackageName)
	    {
		return addReusableEntity(entityID, entType, vecPos, drawLayer, powerUp, entityClass, null, null, sResPackageName);
	    }
	
	public static CEntity addReusableEntity(int entityID, String entType, CVector2D vecPos, 
		    byte drawLayer, String powerUp, byte entityClass, CEntityMovementData movementData, 
		    String sExtraData, String sResPackageName)
	{
		// A pooled entity of the same type that is inactive and dead is reused before a new one is
		// created.
		CEntity reusableEnt = getReusableEntity(entType);
		
		if (reusableEnt==null)
		{
			CEntityData entityData = CEntityManager.readEntityData(entType, sResPackageName);

			if (m_EntityFactory==null)
			 {
			   CLog.log("CEntityManager::getEntityFactory ERROR - entity factory is null");
			   return null;  	
			 }
			 
			// finish by creating the entity itself
			CEntity ent = m_EntityFactory.createEntity(entityID, entType, vecPos, drawLayer, powerUp, movementData, entityData, entityClass, sExtraData);
			
			CLog.log("CEntityManager::addReusableEntity CREATED: "+entType);
			
			if (ent!=null)
			{
				// add the spawned entity
				if (addReusableEntity(ent)==true)
				{
					reusableEnt=ent;
	    		}
			}
			else
			{
				CLog.log("CEntityManager::createEntity ERROR - entity id= "+entityID+" ,type= "+entType+" could not be created");
				return null;
			}
	    }
		else
		{
			// On reuse only the position, the sprite scale and any given movement data are reset.
			// The id, layer, power-up and extra data arguments are ignored.
			reusableEnt.setPosition(vecPos);
			reusableEnt.setSpriteScale(reusableEnt.getEntityData().getSpriteScale());
			if (movementData!=null)
				reusableEnt.setMovementData(movementData);
		}
		
		// always sets active to true
		reusableEnt.setActive((byte)1);

		// for spawning / temporary entities just always try to update
		CAIManager.addMovingEntity(reusableEnt);
		
		return reusableEnt;
	}	
	
	
	public static boolean addReusableEntity(CEntity ent)
	{
		return m_ReusableEntities.add(ent);
	}
	
	
	/**
	 * gets a specific reusable entity
	 * @param sEntType
	 * @return
	 */
	private static CEntity getReusableEntity(String sEntType)
	{
		int vecSize = m_ReusableEntities.size();
		CEntity ent;
		
		for (int i=0;i<vecSize;i++)
		{
			ent = m_ReusableEntities.elementAt(i);
			
			// Type names are compared case-insensitively, and only fully finished entities
			// qualify.
			if (ent.getEntityData().getEntityType().equalsIgnoreCase(sEntType) && ent.getActive()==0 && ent.isAlive()==0)
				return ent; 
		}
		
		return null;
	}
	
	
	/**
	 * special entities added on run time
	 */
	private static void updateReusableEntities()
	{
		// The size is read once, so entities appended during this loop wait for the next call.
		int vecSize = m_ReusableEntities.size();
		CEntity ent;
		
		for (int i=0;i<vecSize;i++)
		{
			ent = m_ReusableEntities.elementAt(i);
			
			if (ent.getActive()==1)
			{
				if (CMath2D.pointAndRect(ent.getPosition(), m_rcScreen)== CDefines.P_OUTSIDE_RECT)
		    	{
		    		ent.setActive((byte)0);
		    	}
		    	
				if (ent.getActive()!=0)
				{
					// Unlike the indexed list, pooled entities receive the frame time here and
					// leave the AI manager when they die.
					ent.updateTime(m_fTimeInSeconds);
		            if (ent.getAI())
	            	{ ent.updateAI(); }
		            else
		                { ent.updatePosition(); }
		            if (ent.getBounding()) {
						ent.bound();
					}
		            // update time and animation
		            ent.update();
				}
				
				if (ent.isAlive()==0)
				{
	        		ent.setActive((byte)0);
	        		CAIManager.removeMovingEntity(ent);
				}			
			}
		}
	}
	
	
	public static void updateTime(float flTimeInSeconds)
	{
		m_fTimeInSeconds = flTimeInSeconds;
	}
	
	
	/**
	 * check if an entity is tractable
	 * @param ent
	 * @return
	 */
	public static boolean isTractableEntity(CEntity ent)
	{
		boolean bTractable=false;
		
		for (String tractableEntName : CGameDef.ENTITY_LIST_TRACTABLE_ENTITIES)
		{
			if (ent.getEntityData().getEntityType().equalsIgnoreCase(tractableEntName))
			{
				bTractable=true;
				break;
			}
		}
		
		return bTractable;
	}

	/**
	 * check if an entity is an enemy
	 * @param ent
	 * @return
	 */
	public static boolean isEnemyEntity(CEntity ent)
	{
		// An enemy is anything that is neither tractable nor of type "entity_trigger".
		boolean bEnemy=false;
		
		// Enemy entities are all enemies except these:
		
		// tractable entities
		for (String tractableEntName : CGameDef.ENTITY_LIST_TRACTABLE_ENTITIES)
		{
			if (ent.getEntityData().getEntityType().equalsIgnoreCase(tractableEntName))
			{
				return bEnemy;
			}
		}
		
		// triggers
		if (!ent.getEntityData().getEntityType().equalsIgnoreCase("entity_trigger"))
		{
			bEnemy=true;
		}
		
		return bEnemy;
	}
	
	
	/**
	 * Gets the closest active entity in the 
	 * current screen, does not matter which type
	 * @param vecPosition
	 * @return
	 */
	public static CEntity getClosestEntityToPosition(CVector2D vecPosition)
	{
		CEntity ent;
		
		short iEntIdx=-1;
		// Entities 10000 or more away are never returned, and inactive entities are skipped.
		float fDistMin=10000.0f;
		float fDist;
		
		for (int i=getFirstIndex();i<=getLastIndex();i++)
		{
			ent = getByIndex((short)i);
			
			fDist = CMath2D.vecVecDistance(ent.getPosition(), vecPosition);
			
			if (fDist < fDistMin && ent.getActive()==1)
			{
				iEntIdx = (short)i;
				fDistMin= fDist;
			}
		}

		if (iEntIdx!=-1)
		{
			ent = CEntityManager.getByIndex(iEntIdx);
			if (ent.getActive()==1)
			{
				return ent;
			}
		}
		
		return null;
	}
		
	
	/**
	 * Gets the closest active tractable entity
	 * inside the game screen
	 * @param vecPosition
	 * @return
	 */
	public static CEntity getClosestTractableEntityToPosition(CVector2D vecPosition)
	{
		CEntity ent;
		
		short iEntIdx=-1;
		float fDistMin=10000.0f;
		float fDist;
		
		for (int i=getFirstIndex();i<=getLastIndex();i++)
		{
			ent = getByIndex((short)i);
			
			// Distance is measured from the shape centre. The on-screen test checks the position
			// against GAME_SCREEN, not against m_rcScreen.
			fDist = CMath2D.vecVecDistance(ent.getGeomShape().getCenter(), vecPosition);
			
			if (isTractableEntity(ent) && fDist < fDistMin && ent.getActive()==1 && CMath2D.pointAndRect(ent.getPosition(), CDefines.GAME_SCREEN)!=CDefines.P_OUTSIDE_RECT)
			{
				iEntIdx = (short)i;
				fDistMin= fDist;
			}
		}
		
		if (iEntIdx!=-1)
		{
			ent = CEntityManager.getByIndex(iEntIdx);
			if (isTractableEntity(ent) && ent.getActive()==1)
			{
				return ent;
			}
		}
		
		return null;
	}
   
}
