package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.AI.IMoveStraight;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Entity.CRenderableEntity;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Render.CTextureAnimationSequence;
import Obdarix.ObdarixEngine.Util.CDefines;

/**
 * Entity that moves straight using its movement data and plays one looping or one-shot animation
 * chosen by its type.
 */
public class CMockEntity extends CRenderableEntity implements IMoveStraight
{
	private int m_iCurrentAnimationFrame;
	private int m_iTimeBetweenFrames;
	private int m_iNewAnimationFrame;
	
	private int m_iCurrAnim;
	
	private int m_iDisplayAnim;
	
	public CMockEntity(CVector2D _vecPos, int nID, int nSpriteID, byte nClassType,
			byte nLayer, String sExtraStuff)
	{
		// Template constructor. It fixes the type at 123 and has no movement or entity data, so
		// update and the IMoveStraight getters need the other constructor's data.
		super(_vecPos, nID, nSpriteID, CGameDef.MOCKENTITYTYPE, nClassType, null, null, nLayer, sExtraStuff);
		
		m_iCurrentAnimationFrame = 0;
		m_iTimeBetweenFrames = 0;
		
		m_iCurrAnim = 0;
		m_iDisplayAnim = 0;
	}
	
	public CMockEntity(CVector2D _vecPos, int nID, int nSpriteID, byte nClassType,
			CEntityMovementData pMovementData, CEntityData pEntData, byte nLayer,
			byte nEntityType, String sExtraData)
	{
		super(_vecPos, nID, nSpriteID, nEntityType, nClassType, pMovementData, pEntData, nLayer, sExtraData);
		m_iCurrentAnimationFrame = 0;
		m_iTimeBetweenFrames = 0;
		
		m_iCurrAnim = 0;
		m_iDisplayAnim = 0;
	}
	
	// --- SetActive --------------------------------------------------------
	@Override
	public void setActive(byte nActive)
	{
		// Only nActive == 1 resets state; any other value is just stored.
		m_nActive = nActive;
		if (nActive == 1)
		{
			// Run Initialization initialization Routine
			m_iCurrentAnimationFrame = 0;
			m_iTimeBetweenFrames = 0;
			m_nAlive = 1;
			
			// Update the object's collision shape
			if (m_Shape2D != null)
			{
				m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
			}
			
			// Set Starting position of entity
			if (m_nMovingType != 0)
			{
				// A nonzero moving type requires non-null movement data here.
				if (m_MovementData.m_vecEnterScreenPos != null)
				{
					m_vecPos.setXY(m_MovementData.m_vecEnterScreenPos);
				}
			}
		}
	}
	
	// --- Update ----------------------------------------------------------
	@Override
	public void update()
	{
		// Unused
	}
	
	// --- UpdateAI ----------------------------------------------------------
	@Override
	public void updateAI()
	{
		// Unused
	}

	// --- UpdatedNextPos ---------------------------------------------------
	@Override
	public void updatedNextPos(boolean bRemoved)
	{
		if (!bRemoved)
		{
			// Updating from movement class
			m_vecPos.setXY(m_vecNextPos);
			// There is no null check here, unlike setActive, so the shape must exist before
			// movement reports positions.
			m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
		}
	}
	
	// --- UpdatePosition ---------------------------------------------------
	@Override
	public void updatePosition() {
		// Unused
	}
	
	// --- Update Animation ---------------------------------------------------
	@Override
	public void update(long lTimerDelta, CAnimationManager pAnimationMgr, CRenderJobBuffer pRenderBuffer)
	{
		if (m_nSpriteID >= 0)
		{
			// Accumulate time since the last frame change
			m_iTimeBetweenFrames += lTimerDelta;
			
			m_EntityData.getAnimation(m_iCurrAnim);
			
			// Get name of current animation: unknown and explosion types use the second one
			String sCurrAnimName;
			// 24, 30 and 29 are the factory IDs of the three explosion entries.
			switch (m_nType)
			{
				case CGameDef.MOCKENTITYTYPE:
				case 24:
				case 30:
				case 29:
					sCurrAnimName = m_EntityData.getAnimation(1);
					break;
				default:
					sCurrAnimName = m_EntityData.getAnimation(0);
					break;
			}
			
			// Get next current animation frame
			m_iNewAnimationFrame = pAnimationMgr
				.getAnimationSequenceByResID(m_EntityData.getAnimationSequenceResId())
				.getNextFrame(sCurrAnimName, m_iCurrentAnimationFrame, m_iTimeBetweenFrames);
			
			// Has animation frame changed?
			if (m_iNewAnimationFrame != m_iCurrentAnimationFrame)
			{
				// Update Animation Frame
				m_iCurrentAnimationFrame = m_iNewAnimationFrame;
				
				// Reset frame time delta
				m_iTimeBetweenFrames = 0;
				
				m_iDisplayAnim++;
			}
			
			// Update Buffered Element -- Pass in changed properties
			pRenderBuffer.changeElement(
					m_nSpriteID,
					m_vecPos,
					m_vecSpriteScale,
					m_fRotationAngle,
					m_nLayer,
					sCurrAnimName,
					m_iNewAnimationFrame);
			
			// Update the shadow
			if (m_iShadowSpriteID >= 0)
			{
				// Shadow offset depends on layer. Position (100, 200) gives (90, 190) below layer
				// 2 and (60, 160) otherwise. It is drawn on layer 0 at the data's scale.
				if (m_nLayer < CDefines.LAYER_NORMAL)
				{
					m_vecShadowPos.setXY(m_vecPos.getX() + CDefines.SHADOW_OFFSET_GROUND_X,
									m_vecPos.getY() + CDefines.SHADOW_OFFSET_GROUND_Y);
				}
				else
				{
					m_vecShadowPos.setXY(m_vecPos.getX() + CDefines.SHADOW_OFFSET_X,
							m_vecPos.getY() + CDefines.SHADOW_OFFSET_Y);
				}
				
				pRenderBuffer.changeElement(
						m_iShadowSpriteID,
						m_vecShadowPos,
						m_EntityData.getSpriteScale(),
						m_fRotationAngle,
						(byte) 0,
						sCurrAnimName,
						m_iNewAnimationFrame);
			}
			
			// Handle Entity Destruction for Entity at end of animation
			if (m_nType == 24 ||
					m_nType == 30 ||
					m_nType == 29)
			{
				// Select the current animation sequence
				CTextureAnimationSequence seq = pAnimationMgr
						.getAnimationSequenceByResID(m_EntityData.getAnimationSequenceResId());
				
				// Test if on last frame
				if (m_iCurrentAnimationFrame == seq
						.getAnimationByName(sCurrAnimName)
						.getNumFrames() - 1)
				{
					destroy();
				}
			}
		}
		// Perform update of rest of entity
		update();
	}
	
	// --- setupSpecificAfterResourcesLoaded------------------------------------------
	@Override
	public void setupSpecificAfterResourcesLoaded(CSpriteManager pSpriteMgr, CAnimationManager pAnimMgr)
	{
		setShadowSpriteID(pSpriteMgr);
		
		// Init the rest of the Image properties;
		m_vecSpriteScale = m_EntityData.getSpriteScale();
	}
	
	// --- getDirection --------------------------------------------------------
	// Method from IMoveStraight interface
	//---------------------------------------------------------------------------
	@Override
	public CVector2D getDirection()
	{
		// Both IMoveStraight getters require movement data; template instances have none.
		return m_MovementData.m_vecDirection;
	}
	
	// --- getSpeed ---------------------------------------------------------
	// Method from IMoveStraight interface
	//---------------------------------------------------------------------------
	@Override
	public float getSpeed()
	{
		return m_MovementData.m_fVelocity;
	}
}
