/*
 * Fires one bullet per shot from the player position, adding a random x component to the current
 * velocity so bullets fan out, and relies on the blaster for hit tests and damage.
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

/**
 * Every level fires its own bullet. Each bullet gets a random sideways velocity.
 */
public class CWeaponGatling extends CWeaponBlaster {
	/**
	 * Spread widths for the velocity jitter; fire uses the 40-unit band.
	 */
	private static final float MAX_SPREAD_LVL1 = 150.0f;
	private static final float MAX_SPREAD_LVL1_HALF = MAX_SPREAD_LVL1 / 2.0f;
	private static final float MAX_SPREAD_LVL2 = 40.0f;
	private static final float MAX_SPREAD_LVL2_HALF = MAX_SPREAD_LVL2 / 2.0f;

	/**
	 * Per-shot velocity; the jitter is applied to it, so the base velocity is left unchanged.
	 */
	CVector2D m_Velocity = new CVector2D();
	
	public CWeaponGatling(CWeaponData weapData, CRect rect) {
		super(weapData, rect);
	}

	public CWeaponGatling(Resources androidRes, int resID, CRect screen) {

		super(androidRes, resID, screen);
		
		m_nRenderLayer = 1;
		CLog.log("CWeaponGatling: " + m_WeaponData.toString());
	}
	
	public CWeaponGatling(Resources androidRes, String sResFilename, String sResPackagename, CRect screen) {

		super(androidRes, sResFilename, sResPackagename, screen);
	}

	@Override
	public boolean fire(CVector2D vecPlayerPos) 
	{
		boolean fired;
		float flDiffX;
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs)
		{
			m_vecFirePos.setXY(vecPlayerPos);
			
			m_Velocity.setXY(m_vecCurrentVelocity);
			// The offset is in [-20, 20); for example, Math.random() = 0.25 gives 10 - 20 = -10, a
			// bullet drifting left.
			flDiffX = (float)Math.random() * MAX_SPREAD_LVL2 - MAX_SPREAD_LVL2_HALF;
			m_Velocity.adjustX(flDiffX);
			
			// The projectile ID is fixed, while the scale follows the current weapon level.
			m_ParticleManager.addParticle(CGameDef.WEAPON_GATTLING_LVL1_PROJECTILE_ID, m_vecFirePos, m_Velocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
			
			m_lTimeSinceLastFireMs = 0;
			fired = true;
		}
		else fired = false;
		return fired;	
	}
	
	/**
	 * Same order as the blaster: deactivate the projectile, create the explosion, then damage the
	 * entity.
	 */
	@Override
	public void onHit(CParticle projectile, CEntity entityHit)
	{
		projectile.setActive((byte)0);
		createExplosion(projectile);
		onHit(entityHit);
	}
}
