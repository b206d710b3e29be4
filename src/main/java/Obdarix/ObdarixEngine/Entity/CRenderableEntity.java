/*
 * Abstract base for sprite-drawn entities that adds optional shadow sprite state to CEntity. The
 * shadow sprite is found by appending a suffix to the entity's animation sequence filename, so the
 * lookup needs the sprites loaded first. Subclasses supply setup after resources load and the
 * per-frame update.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CDefines;

public abstract class CRenderableEntity extends CEntity
{
	/*
	 *  Shadow sprite related data
	 */
	
	// Shadow sprite position
	protected CVector2D m_vecShadowPos = new CVector2D();
	
	// Shadow sprite ID
	protected int m_iShadowSpriteID = -1;
	
	// Has shadow
	protected boolean m_bHasShadow = false;
	
	public CRenderableEntity()
	{
		super();
	}
	
	public CRenderableEntity(int nX, int nY)
	{
		super(nX, nY);
	}
	
	public CRenderableEntity(CVector2D vec)
	{
		super(vec);
	}
	
	public CRenderableEntity(CVector2D vec, int nID, int nSpriteID, byte nType, byte nClassType, CEntityMovementData movementData, CEntityData entityData, byte nLayer, String sExtraData)
	{
		super(vec, nID, nSpriteID, nType, nClassType, movementData, entityData, nLayer, sExtraData);
	}
	
	/**
	 * The lookup name is the sequence filename followed by SHADOW_TEXTURE_SUFFIX. A negative ID
	 * still overwrites m_iShadowSpriteID but leaves m_bHasShadow as it was.
	 */
	public void setShadowSpriteID(CEntityData entData, CSpriteManager spriteManager)
	{
		String sShadowTextureName = entData.getAnimationSequenceFilename()+CDefines.SHADOW_TEXTURE_SUFFIX;
		m_iShadowSpriteID = spriteManager.getAnimatedSpriteIDByTextureName(sShadowTextureName);
		
		if (m_iShadowSpriteID >= 0)
		{
			m_bHasShadow = true;
		}
	}
	
	/**
	 * Does nothing when the entity has no data.
	 */
	public void setShadowSpriteID(CSpriteManager spriteManager)
	{
		if (m_EntityData != null)
		{
			setShadowSpriteID(m_EntityData, spriteManager);
		}
	}
	
	public abstract void setupSpecificAfterResourcesLoaded(CSpriteManager spriteManager, CAnimationManager animationManager);
	
	/**
	 * dTime is the elapsed time, and animation state and render jobs are passed in from the
	 * caller.
	 */
	public abstract void update(long dTime, CAnimationManager animManager, CRenderJobBuffer renderJobBuffer);
}
