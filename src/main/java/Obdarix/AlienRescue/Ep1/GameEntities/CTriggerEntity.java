/*
 * An invisible entity that fires once when the player collides with it. Each update compares the
 * collision ID with the player's, then calls onTrigger with this entity's ID on every registered
 * listener in the order they were added. It then destroys itself.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;

import java.util.Vector;

public class CTriggerEntity extends CMockEntity
{
	/**
	 * Transient, so it is excluded from Java serialization and would be null after
	 * deserialization.
	 */
	private transient Vector<ITriggerListener> mListeners;
	
	public CTriggerEntity(CVector2D vecPos, int nID, int nSpriteID, byte nClassType, byte nLayer, String sExtraData)
	{
		super (vecPos, nID, nSpriteID, nClassType, nLayer, sExtraData);
		mListeners = new Vector<ITriggerListener>(1);
	}
	
	public 	    CTriggerEntity(CVector2D vecPos, int nID, int nSpriteID, byte nClassType, CEntityMovementData movementData, CEntityData entityData, byte nLayer, byte nEntityType, String sExtraData) 
	{
		super(vecPos, nID, nSpriteID, nClassType, movementData, entityData, nLayer, nEntityType, sExtraData);
		mListeners = new Vector<ITriggerListener>(1);
	}	
	
	@Override
	public void update()
	{
		if(getEntityCollision() == CGameDef.PLAYER_ENTITY_ID)
		{
			// a trigger entity notifies its listeners, each decides on the action
			notifyListenersOnTrigger();
			
			// after the action is fired, destroy the trigger entity so it fires only once
			destroy();			
		}
	}
	
	@Override
	public void update(long lTimerValue, CAnimationManager animMgr, CRenderJobBuffer renderBuffer) 
	{
		super.update(lTimerValue, animMgr, renderBuffer);
	}
	@Override
	public void setupSpecificAfterResourcesLoaded(CSpriteManager resMgr,
			CAnimationManager animMgr)
	{
		super.setupSpecificAfterResourcesLoaded(resMgr, animMgr);
		// triggers have no sprite
		m_nSpriteID = -1;
	}
	
	public boolean addListener(ITriggerListener listener)
	{
		// Vector.add always returns true and accepts duplicates, so a listener added twice is
		// notified twice.
		return mListeners.add(listener);
	}
	
	public boolean removeListener(ITriggerListener listener)
	{
		// Returns false if the listener was not registered; only the first matching entry is
		// removed.
		return mListeners.remove(listener);
	}
	
	private void notifyListenersOnTrigger()
	{
		for(ITriggerListener listener : mListeners)
		{
			// Adding or removing listeners from inside onTrigger makes the Vector iterator throw
			// ConcurrentModificationException.
			listener.onTrigger(m_nID);
		}
	}
}
