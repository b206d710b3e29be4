/*
 * Fires a single spinning projectile from the player position each time the fire interval has
 * passed. fire sets the projectile rotation angle to zero, and update then advances it by 360
 * degrees per second after the superclass update. setupSpriteIDs sets the post-rotation offset to
 * half the projectile sprite size. On impact, createExplosion spawns an explosion entity at the
 * projectile position and sets its movement to freeze.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;

public class CWeaponSpecialCow extends CWeaponBlaster {


	public CWeaponSpecialCow(Resources androidRes, int resID, CRect screen) {
		super(androidRes, resID, screen);

		m_nRenderLayer = 4;

		CLog.log("CWeaponSpecialCow: " +  m_WeaponData.toString());
	}


	public CWeaponSpecialCow(Resources androidRes, String sResFilename,
			String sResPackagename, CRect screen) {
		super(androidRes, sResFilename, sResPackagename, screen);

		m_nRenderLayer = 4;
	}


	@Override
	public boolean fire(CVector2D vecPlayerPos) {
		boolean result = false;

		if (m_lTimeSinceLastFireMs >= m_lFireIntervalMs){  // only if time is over
			// Spawned at vecPlayerPos as given, without centring on the sprite.
			m_ParticleManager.addParticle(CGameDef.SPECIAL_WEAPON_COW_PROJECTILE_ID, vecPlayerPos, m_vecCurrentVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
			m_lTimeSinceLastFireMs = 0;
			// Each new shot starts its spin from 0 degrees.
			m_fRotAngleProjectile = 0f;
			result = true;
		}
		return result;
	}


	@Override
	public void update(long lDeltaTime, CRenderJobBuffer renderBuffer){
		super.update(lDeltaTime,renderBuffer);

		// calculate rot.angle

		float fTimeInSec = lDeltaTime/1000.f;
		// One full turn per second, e.g. a 50 ms frame adds 18 degrees; the angle keeps growing
		// and is never wrapped here.
		m_fRotAngleProjectile += 360.f*fTimeInSec;
	}

	@Override
	public void setupSpriteIDs(CSpriteManager spriteManager,
			CAnimationManager animManager) {
		super.setupSpriteIDs(spriteManager, animManager);


		// Half the projectile sprite size, e.g. (16, 16) for a 32x32 sprite.
		m_vecPostRotOffset = new CVector2D(
				m_CurrentProjectile.m_iSpriteWidth / 2.0f,
				m_CurrentProjectile.m_iSpriteHeight / 2.0f);

	}

	@Override
	protected void createExplosion(CParticle projectile){


		// The explosion goes at the projectile position, shifted by the inherited
		// m_vecExplosionPosAdjustment.
		m_vecExplPos.setXY(projectile.getPosition());
		m_vecExplPos.adjustXY(m_vecExplosionPosAdjustment);

		CEntity ent = CEntityManager.addReusableEntity(
				123, 
				m_sExplosionEntity, 
				m_vecExplPos, 
				(byte) 4,
				"none",
				(byte) 1,
				"Obdarix.AlienRescue.Ep1");

		// The returned entity is used directly, so addReusableEntity must return one.
		ent.getMovementData().m_nMovementType = CDefines.AI_MOVE_FREEZE;
	}

}
