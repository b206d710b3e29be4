/*
 * Fires a fan of five projectiles from one point per shot, each with its own horizontal velocity
 * offset. updateWeaponParams must run before fire, because it builds the velocity array from the
 * level's current velocity. fire then spawns all five once the fire interval has passed and resets
 * the interval timer. A projectile that hits is deactivated, spawns an explosion and passes the
 * entity on to the single-argument onHit.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

import android.content.res.Resources;

public class CWeaponShotgun extends CWeaponBlaster {

	private static final int MAX_PROJECTILES_SHOTGUN = 5;
	private static final float MAX_DIF_SPEED_Y = 70f;
	private static final float MAX_SPREAD_HALF = 350f;
	private static final float MAX_SPREAD = 2*MAX_SPREAD_HALF;
	/**
	 * Horizontal offsets step by 700 / 4 = 175, so the five projectiles get -350, -175, 0, 175 and
	 * 350 added to X.
	 */
	private static final float SPREAD_INCREMENT = MAX_SPREAD / (MAX_PROJECTILES_SHOTGUN - 1);

	// shotgun velocities (spread) based on the m_vecCurrentVelocity
	private CVector2D m_vecVelocities[];


	public CWeaponShotgun(Resources androidRes, int resID, CRect screen) {
		super(androidRes, resID, screen);

		// Only this constructor sets render layer 1; the others keep the superclass value.
		m_nRenderLayer = 1;

		CLog.log("CWeaponShotgun: " +  m_WeaponData.toString());
	}

	public CWeaponShotgun(CWeaponData weapData, CRect rect) {
		super(weapData, rect);
	}

	public CWeaponShotgun(Resources androidRes, String sResFilename,
			String sResPackagename, CRect screen) {
		super(androidRes, sResFilename, sResPackagename, screen);
	}

	@Override
	public void updateWeaponParams(int weaponLevel) {	
		super.updateWeaponParams(weaponLevel);

		// Rebuilt on each level change so the spread follows the new level's velocity.
		m_vecVelocities = new CVector2D[MAX_PROJECTILES_SHOTGUN];

		// initialize the spread based on the current velocity
		for (int i = 0; i < MAX_PROJECTILES_SHOTGUN;i++) {
			m_vecVelocities[i] = new CVector2D(m_vecCurrentVelocity);

			// i runs from 0 to 4, e.g. i = 3 gives 3 * 175 - 350 = 175.
			float flDiffX = i * SPREAD_INCREMENT - MAX_SPREAD_HALF;

			m_vecVelocities[i].adjustX(flDiffX);

		}
	}
	@Override
	public boolean fire(CVector2D vecPlayerPos) {

		if (m_lTimeSinceLastFireMs >= m_lFireIntervalMs){

			// At every level all five projectiles start at the same position and differ only in
			// velocity (the level's own, from updateWeaponParams).
			// calculate fire pos.
			m_vecFirePos.setXY(vecPlayerPos);
			// Moves the fire position back by half the projectile sprite so the projectiles are
			// centred on the player position.
			m_vecFirePos.adjustXY(-m_CurrentProjectile.m_iSpriteWidth/2.f, -m_CurrentProjectile.m_iSpriteHeight/2.f);

			for (int i = 0; i < MAX_PROJECTILES_SHOTGUN;i++) {
				m_ParticleManager.addParticle(
						CGameDef.WEAPON_SHOTGUN_LVL1_PROJECTILE_ID, 
						m_vecFirePos, 
						m_vecVelocities[i], 
						m_vecCurrentAcc, 
						m_vecScale[m_iWeaponLevel]);
			}


			m_lTimeSinceLastFireMs = 0;
		}
		else{
			// Still cooling down, so nothing is spawned and the caller gets false.
			return false;
		}
		return true;
	}

	@Override
	public void onHit(CParticle projectile, CEntity entityHit) {

		// Deactivating the projectile ends it on its first hit.
		projectile.setActive((byte) 0);	
		createExplosion(projectile);
		onHit(entityHit);

	}
}
