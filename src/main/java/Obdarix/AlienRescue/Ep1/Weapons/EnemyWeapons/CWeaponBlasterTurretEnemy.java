/*
 * Enemy blaster that aims each shot straight at the player's centre from the firing position, with
 * velocity and acceleration both along that line. The projectile type depends on the weapon level,
 * and the inherited interval timer gates each shot.
 */
package Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

public class CWeaponBlasterTurretEnemy extends CWeaponBlasterEnemy {

	private CVector2D m_vecAcc = new CVector2D();
	private CVector2D m_vecVelocity = new CVector2D();
	private CVector2D m_vecTargetDirection = new CVector2D();


	public CWeaponBlasterTurretEnemy(CWeaponData weapData, CRect rect) {
		super(weapData, rect);
	}

	@Override
	public boolean fire(CVector2D vecPos) {
		boolean bFired = false;

		//check the timer to see how much time elapsed since our last fire
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs){
			
			
			m_vecTargetDirection.setXY(CEntityManager.getPlayerEntity().getGeomShape().getCenter());
			m_vecTargetDirection.substract(vecPos);
			m_vecTargetDirection.normalize();
			
			
			// Velocity and acceleration use the Y components of the current values as magnitudes
			// along the unit direction, e.g. a Y of 200 and a direction of (0.6, 0.8) give (120,
			// 160).
			m_vecVelocity.setXY(m_vecCurrentVelocity.getY() *  m_vecTargetDirection.getX(), m_vecCurrentVelocity.getY() * m_vecTargetDirection.getY());
			m_vecAcc.setXY(m_vecCurrentAcc.getY() * m_vecTargetDirection.getX(), m_vecCurrentAcc.getY() * m_vecTargetDirection.getY());
			
			
			// A missing scale for this level is filled lazily with the unit vector before the
			// particle manager receives it.
			if(m_vecScale[m_iWeaponLevel] == null){
				m_vecScale[m_iWeaponLevel] = new CVector2D(CDefines.UNIT_VECTOR);
			}
			
			// Levels 0 to 2 fire blaster projectiles and level 3 a dumb missile projectile; any
			// other level adds no particle yet still resets the timer and returns true.
			if(m_iWeaponLevel == 0){
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL0_PROJECTILE_ID, vecPos, m_vecVelocity, m_vecAcc, m_vecScale[m_iWeaponLevel]);
			}
			if(m_iWeaponLevel == 1){
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL1_PROJECTILE_ID, vecPos, m_vecVelocity, m_vecAcc, m_vecScale[m_iWeaponLevel]);									
			}
			if(m_iWeaponLevel == 2){
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL2_PROJECTILE_ID, vecPos, m_vecVelocity, m_vecAcc, m_vecScale[m_iWeaponLevel]);								
			}
			if(m_iWeaponLevel == 3){
				m_ParticleManager.addParticle(CGameDef.WEAPON_DUMB_MISSILE_LVL1_PROJECTILE_ID, vecPos, m_vecVelocity, m_vecAcc, m_vecScale[m_iWeaponLevel]);								
			}

			m_lTimeSinceLastFireMs = 0;
			bFired = true;
		}
		return bFired;

	}
}
