/*
 * Maps entity type names to byte type IDs and to template instances, then builds new entities by
 * reflection. createEntity looks up the name's ID, and createEntityByReflection takes the runtime
 * class of that name's template, finds its public nine-argument constructor and calls it, so a
 * template is used only for its class. The ID is passed into the constructor's entity-type slot,
 * where CMockEntity later compares it against the explosion IDs. Both maps and the entry array are
 * filled once in the constructor and only read afterwards, and getEntityTypeByString and
 * getEntityNameByTypeID give the forward and reverse lookups over the same ID map.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Entity.IEntityFactory;
import Obdarix.ObdarixEngine.Math.CVector2D;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CGameEntityFactory implements IEntityFactory
{
	/**
	 * Type name to byte ID; the 34 registered IDs are all distinct, so every ID has at most one
	 * name in the reverse lookup.
	 */
	private	HashMap<String, Byte>		m_mapEntityNameIDs;
	/**
	 * Type name to template; many names share one instance, e.g. all eleven powerup names map to
	 * the same powerupTemplate.
	 */
	private HashMap<String, CEntity>	m_mapEntityNameObjects;
	
	/**
	 * Snapshot of the ID map entries for a linear reverse search; its order is HashMap iteration
	 * order, which does not change results because no two values are equal.
	 */
	private Map.Entry<String, Byte>[] m_mapEntryArray;
	/**
	 * Read after every ID put, so it stays 34; a name added to the ID map later would be missing
	 * from the entry array.
	 */
	private final int m_iNumEntries;
	
	public CGameEntityFactory()	
	{	
		m_mapEntityNameIDs = null;
		m_mapEntityNameObjects = null;
		m_mapEntryArray = null;
		
		// ======= ENTITIES ========
		m_mapEntityNameIDs = new HashMap<String, Byte>();
		m_mapEntityNameIDs.put("enemy_avion",			(byte) 23);
		m_mapEntityNameIDs.put("entity_explosion",		(byte) 24);
		m_mapEntityNameIDs.put("entity_explosion_die",	(byte) 30);
		m_mapEntityNameIDs.put("entity_cow",			(byte) 26);
		m_mapEntityNameIDs.put("entity_crate",			(byte) 27);
		m_mapEntityNameIDs.put("entity_alien",			(byte) 28);
		m_mapEntityNameIDs.put("entity_explosion_die_big",	(byte) 29);
		m_mapEntityNameIDs.put("enemy_tails",			(byte) 42);
		m_mapEntityNameIDs.put("player_entity",			(byte) 1);
		m_mapEntityNameIDs.put("enemy_p51_1",			(byte) 13);
		m_mapEntityNameIDs.put("enemy_p51_2",			(byte) 14);
		m_mapEntityNameIDs.put("enemy_p51_3",			(byte) 15);
		
		m_mapEntityNameIDs.put("enemy_zeppelin_red",	(byte) 43);
		m_mapEntityNameIDs.put("enemy_zeppelin_yellow",	(byte) 44);
		
		m_mapEntityNameIDs.put("enemy_zeppelin_black",	(byte) 52);
		m_mapEntityNameIDs.put("enemy_bomb_simple",		(byte) 45);
		m_mapEntityNameIDs.put("enemy_bomb_flames",		(byte) 50);
		m_mapEntityNameIDs.put("enemy_redneck",			(byte) 46);
		m_mapEntityNameIDs.put("enemy_chopper",			(byte) 47);
		m_mapEntityNameIDs.put("enemy_tank",		 	(byte) 48);
		m_mapEntityNameIDs.put("enemy_tank_red",		(byte) 51);
		m_mapEntityNameIDs.put("enemy_superbarn",		(byte) 49);
		
		// ======= POWERUP ITEMS ========
		m_mapEntityNameIDs.put("POWERUP_BLASTER_LVL1",		(byte) 0);
		m_mapEntityNameIDs.put("POWERUP_GATTLING_LVL1",		(byte) 2);
		m_mapEntityNameIDs.put("POWERUP_SHOTGUN_LVL1",		(byte) 4);
		m_mapEntityNameIDs.put("POWERUP_LASER_LVL1",		(byte) 5);
		m_mapEntityNameIDs.put("POWERUP_DUMB_MISSILE_LVL1",	(byte) 8);
		m_mapEntityNameIDs.put("POWERUP_EMP",				(byte) 9);
		m_mapEntityNameIDs.put("POWERUP_STEAL_WEAPON",		(byte) 10);
		m_mapEntityNameIDs.put("POWERUP_SPASH_DAMAGE_MISSILE",	(byte) 11);
		m_mapEntityNameIDs.put("POWERUP_SHIELD",			(byte) 19);
		m_mapEntityNameIDs.put("POWERUP_HEALTH_25",			(byte) 20);
		m_mapEntityNameIDs.put("POWERUP_MONEY",				(byte) 25);
		
		// ======= WORLD ENTITIES ========
		m_mapEntityNameIDs.put("entity_trigger",			(byte) 101);
		
		
		// /////////////////  GET NUM ENTRIES  /////////////////////
		Set<Map.Entry<String, Byte>> setEntityNameMapEntries = m_mapEntityNameIDs.entrySet();
		m_iNumEntries = setEntityNameMapEntries.size();
		// Java cannot create a generic array directly, so a raw Map.Entry array is made and cast.
		m_mapEntryArray = (Map.Entry<String, Byte>[])new Map.Entry[m_iNumEntries];
		// The array is exactly the set's size, so toArray fills it in place instead of allocating
		// a new one.
		setEntityNameMapEntries.toArray(m_mapEntryArray);
		
		
		// ======================= INTIALIZE WITH DEFAULT INSTANCES ==============
		m_mapEntityNameObjects = new HashMap<String, CEntity>();
		
		// Built with zero and null arguments only so that getClass yields the class to construct;
		// the factory never activates or renders these instances.
		CMockEntity mockEntityTemplate = new CMockEntity(
				new CVector2D(), 0, 0, (byte) 0, (byte) 0, null);
		CMockAnimatedEntity mockAnimatedEntityTemplate = new CMockAnimatedEntity(
				new CVector2D(), 0, 0, (byte) 0, (byte) 0, null);
		CPowerup powerupTemplate = new CPowerup();
		CTriggerEntity triggerEntityTemplate = new CTriggerEntity(
				new CVector2D(), 0, 0, (byte) 0, (byte)0, null);
		CSuperbarnBossEntity superbarnEntityTemplate = new CSuperbarnBossEntity(new CVector2D(), 0, 0, (byte) 0, (byte)0, null);
				
		m_mapEntityNameObjects.put("enemy_avion",			mockEntityTemplate);
		m_mapEntityNameObjects.put("entity_explosion",		mockEntityTemplate);
		m_mapEntityNameObjects.put("entity_explosion_die",	mockEntityTemplate);
		m_mapEntityNameObjects.put("entity_cow",			mockEntityTemplate);
		m_mapEntityNameObjects.put("entity_crate",			mockEntityTemplate);
		m_mapEntityNameObjects.put("entity_alien",			mockEntityTemplate);
		m_mapEntityNameObjects.put("entity_explosion_die_big", mockEntityTemplate);
		
		m_mapEntityNameObjects.put("enemy_tails",			mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("player_entity",			mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_p51_1",			mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_p51_2",			mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_p51_3",			mockAnimatedEntityTemplate);
		
		m_mapEntityNameObjects.put("enemy_zeppelin_red",			mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_zeppelin_yellow",			mockAnimatedEntityTemplate);
		
		m_mapEntityNameObjects.put("enemy_zeppelin_black",			mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_bomb_simple",				mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_bomb_flames",				mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_redneck",					mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_chopper",					mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_tank",					mockAnimatedEntityTemplate);
		m_mapEntityNameObjects.put("enemy_tank_red",				mockAnimatedEntityTemplate);
		
		// SPECIAL
		m_mapEntityNameObjects.put("enemy_superbarn",				superbarnEntityTemplate);		
		
		// ======= POWERUP ITEMS ========
		m_mapEntityNameObjects.put("POWERUP_BLASTER_LVL1",	powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_GATTLING_LVL1",	powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_SHOTGUN_LVL1",	powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_LASER_LVL1",	powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_DUMB_MISSILE_LVL1",	powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_EMP",				powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_STEAL_WEAPON",		powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_SPASH_DAMAGE_MISSILE",	powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_SHIELD",			powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_HEALTH_25",			powerupTemplate);
		m_mapEntityNameObjects.put("POWERUP_MONEY",				powerupTemplate);
		
		// ======= WORLD ENTITIES ========
		m_mapEntityNameObjects.put("entity_trigger",triggerEntityTemplate);
	}
	
	//	--- Create Entity ---------------------------------------------------
	@Override
	public CEntity createEntity(
			int nID,
			String sEntType,
			CVector2D vecPos,
			byte nLayer,
			String sPowerUp,
			CEntityMovementData pMovementData,
			CEntityData pEntData,
			byte nClassID,
			String sExtraStuff)
	{
		// A name must be in this map and also in m_mapEntityNameObjects, otherwise no entity is
		// made.
		Byte nMockEntityInternalID = m_mapEntityNameIDs.get(sEntType);
		
        CEntity entity = null;

        if (nMockEntityInternalID != null)
        {
        	// Create new CEntity
        	entity = createEntityByReflection(sEntType, vecPos,
        			nID, nClassID, pMovementData, pEntData, nLayer, nMockEntityInternalID, sExtraStuff);
        }

        // Null means an unregistered name or a failed reflective construction, so callers must
        // check for it.
        return entity;
	}
	
	//	--- Create Entity ---------------------------------------------------
	@Override
	public CEntity createEntity(
			int nID,
            String sEntType,
            CVector2D vecPos,
            byte nLayer,
            String sPowerUp,
            byte nClassID)
	{			
		// Movement data, entity data and the extra string all reach the constructor as null.
		return createEntity(nID, sEntType, vecPos, nLayer, sPowerUp, null, null, nClassID, null);
	}
	
	//	--- Create Entity ---------------------------------------------------
	@Override
	public CEntity createEntity(int nID, String sEntType)
	{
		return null; // Not supported by this factory
	}
	
	//	--- Create Entity By Reflection --------------------------------------
	public CEntity createEntityByReflection(String sEntType, CVector2D vecPos,
			int nID, byte nClassType, CEntityMovementData pMovementData,
			CEntityData pEntData, byte nLayer, 
			byte nMockEntityInternalID, String sExtraStuff)
	{
		CEntity entity = null;
        
        // Create new CEntity of the same class as the template registered for this type name
        CEntity emptyTemplateEnt = m_mapEntityNameObjects.get(sEntType);
        // Every ID name currently has a template, but a name added to only one map would fall
        // through here and give null.
        if (emptyTemplateEnt != null)
        {
        	// Use Java Reflection to create Object
            try
            {
            	Class cls = emptyTemplateEnt.getClass();
            	
            	// Order and primitive types must match the constructor exactly, e.g. Integer.TYPE
            	// for int and Byte.TYPE for byte; CMockEntity's nine-argument constructor has this
            	// shape.
            	Class[] partypes = new Class[9];
        		partypes[0] = CVector2D.class;
        		partypes[1] = Integer.TYPE;
        		partypes[2] = Integer.TYPE;
        		partypes[3] = Byte.TYPE;
        		partypes[4] = CEntityMovementData.class;
        		partypes[5] = CEntityData.class;
        		partypes[6] = Byte.TYPE;
        		partypes[7] = Byte.TYPE;
        		partypes[8] = String.class;
        		// Create new CEntity class
            	Constructor ct = cls.getConstructor(partypes);
                
                // The int and byte values are autoboxed here and unboxed by newInstance to fit the
                // primitive parameters.
                Object arglist[] = new Object[9];
        		arglist[0] = vecPos;
        		arglist[1] = nID;
        		// The same fixed 69 goes into the third slot for every entity, whatever the caller
        		// passes.
        		arglist[2] = 69;
        		arglist[3] = nClassType;
        		arglist[4] = pMovementData;
        		arglist[5] = pEntData;
        		arglist[6] = nLayer;
        		// Example: "entity_explosion" gives ID 24, which becomes the entity's type, so
        		// CMockEntity plays its second animation and destroys itself on the last frame.
        		arglist[7] = nMockEntityInternalID;
        		arglist[8] = sExtraStuff;
        		
        		// An exception thrown by the constructor itself arrives wrapped in
        		// InvocationTargetException.
        		entity = (CEntity) ct.newInstance(arglist);
            }
            catch (SecurityException e)
            {
            	// Each failure is only printed and not rethrown, so entity stays null and the
            	// caller gets null.
            	e.printStackTrace();
            }
            catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
        }
        
        return entity;
	}
	
	// --- getEntityTypeByString -----------------------------------------
	@Override
	public byte getEntityTypeByString(String sEntType)
	{
		Byte nMockEntityInternalID = m_mapEntityNameIDs.get(sEntType);
		// -1 is not among the registered IDs, so it unambiguously marks an unknown name.
		return (nMockEntityInternalID != null) ? nMockEntityInternalID.byteValue() : (byte)-1;
	}
	
	//	--- getEntityNameByTypeID ---------------------------------------------------
	@Override
	public String getEntityNameByTypeID(int nEntityTypeID)
	{
		String str = null;
		Map.Entry<String, Byte> ent;
		for (int i = 0; i < m_iNumEntries; i++)
		{
			ent = m_mapEntryArray[i];
			// The byte is widened to int before comparing; e.g. 101 matches "entity_trigger",
			// while a value outside the byte range such as 300 never matches anything.
			if (ent.getValue().byteValue() == nEntityTypeID)
			{
				str = ent.getKey();
				break;
			}
		}
		
		// Null when no registered entry carries the requested ID.
		return str;
	}
}
