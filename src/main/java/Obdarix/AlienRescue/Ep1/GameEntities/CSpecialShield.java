/*
 * A shield overlay with no movement or AI of its own. It draws its sprite on layer 4 every frame,
 * 2 units up and left of the position it is given. Deactivating it clears only the active flag and
 * leaves it alive.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.ObdarixEngine.Entity.CRenderableEntity;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;

public class CSpecialShield extends CRenderableEntity
{
	public CSpecialShield()
	{
		m_nLayer = 4;
	}
	@Override
	public void setPosition(CVector2D vecPosition)
	{
		// first set the shield with the given position
		super.setPosition(vecPosition);

		// then shift it slightly up and left
		m_vecPos.adjustXY(-2.0f, -2.0f);
	}
	@Override
	public void updatePosition() { }
	@Override
	public void update() { }
	@Override
	public void updateAI() {}

	@Override
	public void updatedNextPos(boolean bPosValid) {}
	@Override
	public void setActive(byte nActivate)
	{
		m_nActive = nActivate;
		if(nActivate == 1)
		{
			m_nAlive = 1;
		}
	}

	@Override
	public void update(long lTimerValue, CAnimationManager animMgr, CRenderJobBuffer renderBuffer) 
	{
		renderBuffer.changeElement(m_nSpriteID, m_vecPos, m_nLayer);
	}

	@Override
	public void setupSpecificAfterResourcesLoaded(CSpriteManager resMgr,
			CAnimationManager animMgr) {
	}
}
