/*
 * Drives a single animated EMP particle instead of the particle manager. fire places it at (0,0)
 * with the current velocity, acceleration and scale, then activates it. While m_bFiring is set,
 * update advances it through the stored animation manager, tests it against entities and clears
 * the flag once its y passes 540. setupSpriteIDs creates the particle and stores the animation
 * manager, so it must run before fire or update.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.GameEntities.CMockAnimatedEntity;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CAnimatedParticle;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CWeaponProjectileData;

import android.content.res.Resources;

public class CWeaponEMP extends CWeaponBlaster {
	/**
	 * Spawn offset and growth rates applied by fire_old and update_old.
	 */
	private static final float FIRE_POS_ADJUST_X = -32;
	private static final float FIRE_POS_ADJUST_Y = 8;
	private static final float fMultiplicationFactor = 8.0f;
	private static final float fGrowFactor = 0.02f;
	private CAnimatedParticle		m_AnimEMPParticle;
	private CAnimationManager		m_AnimationManager;
	/**
	 * m_bFiring marks a burst in progress; m_iFireCount counts the shots in it and is compared
	 * with MAX_COUNT in update_old.
	 */
	private boolean					m_bFiring = false;
	private int						m_iFireCount = 0;
	private final int				MAX_COUNT = 6; 

	public CWeaponEMP(Resources androidRes, int resID, CRect screen) {

		super(androidRes, resID, screen);
		m_nRenderLayer = 1;
		CLog.log("CWeaponEMP: " + m_WeaponData.toString());
	}
	public CWeaponEMP(Resources androidRes, String sResFilename, String sResPackagename, CRect screen) {

		super(androidRes, sResFilename, sResPackagename, screen);
	}
	
	/**
	 * Particle-manager variant: spawns an EMP particle shifted from the player by the fire
	 * offsets, at level 0 only, and plays the sound only at the start of a burst.
	 */
	public boolean fire_old(CVector2D vecPlayerPos)
	{
		boolean fired = false;
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs)
		{
			if(!m_bFiring)
			{
				m_bFiring = true;
				m_iFireCount = 0;
				CSound.play(m_CurrentProjectile.m_iSndID, 1, false);
			}
			m_vecFirePos.setXY(vecPlayerPos);
			m_vecFirePos.adjustXY(FIRE_POS_ADJUST_X, FIRE_POS_ADJUST_Y);
			
			if(m_iWeaponLevel == 0)
				m_ParticleManager.addParticle(CGameDef.SPECIAL_WEAPON_EMP_PROJECTILE_ID, m_vecFirePos, m_vecCurrentVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);			
			m_iFireCount++;
			m_lTimeSinceLastFireMs = 0;
			fired = true;
		}
		return fired;
	}
	public void update_old(long lDt, CRenderJobBuffer renderBuffer)
	{
		super.update(lDt, renderBuffer);
		CParticle proj;
		CShape2D	projShape;
		int iNumParticles = m_ParticleManager.getNumParticles();
		for(int k=0; k<iNumParticles; k++)
		{
			proj = m_ParticleManager.get(k);
			if(proj.getActive() == 1)
			{
				CWeaponProjectileData projData = m_WeaponData.m_Projectiles.elementAt(0);
				// adjust size
				CVector2D vecScale = proj.getScaleFactor();
				// Each update widens the scale by 8*0.02 = 0.16 and heightens it by 0.02, and
				// moves the position left by 0.16 times the sprite width, for example 5.12 units
				// for a 32-wide sprite.
				vecScale.adjustXY(fMultiplicationFactor * fGrowFactor, fGrowFactor);
				float fDiffX = -fMultiplicationFactor * fGrowFactor * projData.m_iSpriteWidth;
				proj.getPosition().adjustX(fDiffX);
				
				// adjust collision shape (geom type 4 is a circle)
				projShape = proj.getGeomShape();
				if(projShape.getGeomType() == CDefines.ENTITY_CIRCLE)
				{
					CCircle shape = (CCircle)projShape;
					// The new radius is half the current shape width plus the x scale times the
					// sprite width, so the circle grows with the sprite.
					float flRadius = shape.getWidth()/2.0f + (vecScale.getX() * projData.m_iSpriteWidth);
					shape.setCircle(shape.getCenter().getX(), shape.getCenter().getY(), flRadius);
				}
			}
		}
		// Re-fires from m_vecPos until MAX_COUNT shots have gone out in this burst, then ends the
		// burst.
		if(m_iFireCount < MAX_COUNT && m_bFiring) 
			fire(m_vecPos);
		else
			m_bFiring = false;
	}
	@Override
	public boolean fire(CVector2D vecPlayerPos)
	{
		// Starts true and flips to false only when the fire interval has not yet elapsed.
		boolean fired = true;
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs)
		{
			// The sound plays only when a burst starts, not on fire calls during one.
			if(!m_bFiring)
			{
				m_bFiring = true;
				m_iFireCount = 0;
				CSound.play(m_CurrentProjectile.m_iSndID, 1, false);
			}
			// The particle always starts at (0,0), wherever the player is.
			m_vecFirePos.setXY(0.0f, 0.0f);
			
			// update particle values
			m_AnimEMPParticle.setPosition(m_vecFirePos);
			m_AnimEMPParticle.setVelocity(m_vecCurrentVelocity);
			m_AnimEMPParticle.setAcceleration(m_vecCurrentAcc);
			m_AnimEMPParticle.setSpriteScale(m_vecScale[m_iWeaponLevel]);
			m_AnimEMPParticle.activate();
			m_AnimEMPParticle.setID(CGameDef.SPECIAL_WEAPON_EMP_PROJECTILE_ID);

			m_iFireCount++;
			m_lTimeSinceLastFireMs = 0;
		}
		else fired = false;
		return fired;
	}
	@Override
	public void update(long lDt, CRenderJobBuffer renderBuffer)
	{
		// update particle
		if(m_bFiring)
		{
			m_AnimEMPParticle.update(lDt, m_AnimationManager, renderBuffer);
			updateHits();	
			
			// check exit conditions
			if(m_AnimEMPParticle.getPosition().getY() > 540.0f)
				m_bFiring = false;
		}
		// Time accumulates even when no burst is active, so the cooldown runs between bursts;
		// super.update is not called, so the inherited particle manager is not advanced here.
		m_lTimeSinceLastFireMs += lDt;
	}
	@Override
	public void onHit(CParticle projectile, CEntity entityHit)
	{
		// Routes the hit to the entity overload without deactivating the particle or spawning an
		// explosion.
		onHit(entityHit);
	}
	@Override
	public void onHit(CEntity entityHit)
	{
	}
	@Override
	protected void updateHits()
	{
		// Tests the single EMP particle against every entity index with no early exit; a hit does
		// not deactivate it, so several entities can be hit in one frame.
		CParticle proj = m_AnimEMPParticle;
		for(int i=CEntityManager.getFirstIndex(); i<=CEntityManager.getLastIndex(); i++)
		{
			CEntity ent = CEntityManager.getByIndex((short) i);
			if(ent instanceof CMockAnimatedEntity && ent.getShouldCheckCollision())
			{
				if(CCollision.collide(proj, ent))
					onHit(proj, ent);
			}
		}
	}
	@Override
	public void setupSpriteIDs(CSpriteManager spriteManager, CAnimationManager animManager)
	{
		// The base setup runs first because it allocates the scale table this method overwrites.
		super.setupSpriteIDs(spriteManager, animManager);
		m_AnimationManager = animManager;
		CEntityData entData = CEntityManager.getEntityDataByTypeName(m_CurrentProjectile.m_sEntityName);
		float fOrigWidth = 0.0f;
		float fOrigHeight = 0.0f;
		if(entData != null)
		{
			m_AnimEMPParticle = new CAnimatedParticle(m_vecPos, entData.getSpriteID(), entData, m_nRenderLayer, false);
			fOrigWidth = spriteManager.getAnimatedSpriteByID(entData.getSpriteID()).getWidthPixels(); 
			fOrigHeight= spriteManager.getAnimatedSpriteByID(entData.getSpriteID()).getHeightPixels();
			// Without a collision shape in the entity data, the particle gets a rectangle of the
			// projectile's size at the origin.
			if(entData.getCollisionShape() == null)
				m_AnimEMPParticle.setGeomShape(new CRect(0.0f, 0.0f, m_CurrentProjectile.m_iSpriteWidth, m_CurrentProjectile.m_iSpriteHeight));
		}
		
		// Only the current level's entry is replaced, with the projectile size divided by the
		// animated sprite's pixel size; other levels keep the scale from the base setup.
		m_vecScale[m_iWeaponLevel].setX(m_CurrentProjectile.m_iSpriteWidth/fOrigWidth);
		m_vecScale[m_iWeaponLevel].setY(m_CurrentProjectile.m_iSpriteHeight/fOrigHeight);
	}
}
