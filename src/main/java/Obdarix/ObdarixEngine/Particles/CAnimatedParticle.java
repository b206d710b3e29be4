/*
 * Particle that also plays a sprite animation. Each timed update advances its frame through the
 * animation manager, refreshes its render scale and writes its state into the render buffer, then
 * runs the base particle's life and motion step. The render scale is the entity data's sprite
 * scale multiplied by the particle's own scale factor.
 */
package Obdarix.ObdarixEngine.Particles;

import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;

public class CAnimatedParticle extends CParticle {
	private int m_iCurrentAnimationFrame;
	private int m_iTimeBetweenFrames= 0;
	private int m_iNewAnimationFrame =0;
	private int m_iCurrAnim = 0;
	private int m_iDisplayAnim=0;
	private CVector2D m_vecRealScale = null;
	/**
	 * Set only when bRotOffset is true, to half the sprite size; otherwise null is passed to the
	 * render buffer.
	 */
	CVector2D m_vecPostRotOffset=null;

	public CAnimatedParticle(CVector2D vecPos, int nSpriteID, CEntityData entityData, byte nLayer, boolean bRotOffset) { 
		super(vecPos, nSpriteID, entityData, nLayer);
		
		m_iCurrentAnimationFrame=0;
		m_iTimeBetweenFrames=0;
		m_iNewAnimationFrame=0;
		
		m_iCurrAnim=0;
		m_iDisplayAnim=0;
		
		m_vecRealScale = null;
		m_vecPostRotOffset = null;
		
		if (bRotOffset) {
			m_vecPostRotOffset = new CVector2D(m_EntityData.getSpriteSize().getX() / 2, m_EntityData.getSpriteSize().getY() / 2);
		}
	}

	public void update(long deltaTimer, CAnimationManager animationManager, CRenderJobBuffer renderBuffer) {
		
		// With a negative sprite ID nothing is animated or rendered, but the base update below
		// still moves the particle and ages it.
		if(m_nSpriteID>=0){
		String sCurrAnimName = m_EntityData.getAnimation(m_iCurrAnim);
		
		m_iTimeBetweenFrames +=deltaTimer;
		
		m_iNewAnimationFrame = animationManager.getAnimationSequenceByResID(m_EntityData.getAnimationSequenceResId()).getNextFrame(sCurrAnimName, m_iCurrentAnimationFrame, m_iTimeBetweenFrames);
		// A changed frame restarts the elapsed-time count, so time is measured from the last frame
		// switch; m_iDisplayAnim counts these switches.
		if(m_iNewAnimationFrame!=m_iCurrentAnimationFrame){
			m_iCurrentAnimationFrame =  m_iNewAnimationFrame;
			m_iTimeBetweenFrames=0;
			m_iDisplayAnim ++;
		}
	
			if (m_vecSpriteScale == null) {
				m_vecSpriteScale = new CVector2D(m_EntityData.getSpriteScale());
			}
			// Each update, since owners may set a new sprite scale between updates.
			calcVecScale();

			renderBuffer.changeElement(m_nSpriteID, m_vecPos, m_vecRealScale, m_fRotationAngle, m_vecPostRotOffset, m_nLayer, sCurrAnimName, m_iNewAnimationFrame);
		}
		
		super.update(deltaTimer);
	}

	private void calcVecScale() {
		// sprite scale is only known after the first update
		if (m_vecSpriteScale == null) {
			return;
		}

		// Scales per component: for example, a sprite scale of (2,2) with a scale factor of
		// (0.5,1) gives (1,2).
		final float fSpriteScaleX = (m_vecSpriteScale.getX() * getScaleFactor().getX());
		final float fSpriteScaleY = (m_vecSpriteScale.getY() * getScaleFactor().getY());

		if (m_vecRealScale == null) {
			m_vecRealScale = new CVector2D();
		}
		m_vecRealScale.setXY(fSpriteScaleX, fSpriteScaleY);
	}

	public void setScaleFactor(float scaleX, float scaleY) {
		super.setScaleFactor(scaleX, scaleY);
		calcVecScale();
	}
}
