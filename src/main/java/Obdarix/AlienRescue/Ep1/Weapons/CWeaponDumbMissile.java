/*
 * Fires one missile per shot from the player position with a random sideways offset, reusing the
 * blaster's per-level scale table and hit handling.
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
 * Every level spawns one missile, with that level's projectile data.
 */
public class CWeaponDumbMissile extends CWeaponBlaster {
	/**
	 * Width of the band the spawn x is jittered in; the half value centers the band on the player.
	 */
	private static final float MAX_SPREAD = 16.0f;
	private static final float MAX_SPREAD_HALF = MAX_SPREAD / 2.0f;

	
	public CWeaponDumbMissile(Resources androidRes, int resID, CRect screen) {

		super(androidRes, resID, screen);
		m_nRenderLayer = 1;
		CLog.log("CWeaponDumbMissile: " + m_WeaponData.toString());
	}
	public CWeaponDumbMissile(Resources androidRes, String sResFilename, String sResPackagename, CRect screen) {

		super(androidRes, sResFilename, sResPackagename, screen);
	}
	public CWeaponDumbMissile(CWeaponData weapData, CRect rect) {
		super(weapData, rect);
	}

	@Override
	public boolean fire(CVector2D vecPlayerPos) 
	{
		boolean fired = false;
		float flDiffX;
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs)
		{
			m_vecFirePos.setXY(vecPlayerPos);
			// Math.random() is in [0,1), so the offset is in [-8, 8); for example, 0.75 gives 12 -
			// 8 = 4 units to the right.
			flDiffX = (float)Math.random() * MAX_SPREAD - MAX_SPREAD_HALF;
			m_vecFirePos.adjustX(flDiffX);
			
			// The projectile ID is fixed, while the scale follows the current weapon level.
			m_ParticleManager.addParticle(CGameDef.WEAPON_DUMB_MISSILE_LVL1_PROJECTILE_ID, m_vecFirePos, m_vecCurrentVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
			m_lTimeSinceLastFireMs = 0;
			fired = true;
		}
		return fired;
	}

	@Override
	public void onHit(CParticle projectile, CEntity entityHit)
	{
		projectile.setActive((byte)0);
		createExplosion(projectile);
		onHit(entityHit);
	}
}
