/*
 * Enemy blaster that fires one shot per interval, aimed at the player but swept across an arc
 * around that direction. fire steps a stored angle back and forth and adds it, centred by
 * HALF_MAX_ANGLE, to the angle toward the player; fire_old instead sweeps the X direction with Y
 * held at -1.
 */
package Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

public class CWeaponBlasterArchEnemy extends CWeaponBlasterEnemy {

	
	private CVector2D m_vecVelocity = new CVector2D();
	private CVector2D m_vecTargetDirection = new CVector2D(-1f, -1f);
	private float m_fDirectionIncrement = 0.5f;
	private float m_fCurrDirectionX = -1f;
	
	private float m_fAngleIncrement = 0.3926991f;
	private float m_fCurrAngle = 0f; 
	private float m_fRealAngle = 0;
	
	private final static float HALF_MAX_ANGLE = 0.7853982f;
	private final static float MAX_ANGLE = 2.f * HALF_MAX_ANGLE;
	private final static float MIN_ANGLE = 0f;
	
	private final static float DIRECTION_Y = -1f;
	private final static float MIN_DIRECTION_X = -1f;
	private final static float MAX_DIRECTION_X = 1f;
	private final static int PROJECTILES_PER_TURN = 4;
	
	public CWeaponBlasterArchEnemy(CWeaponData weapData, CRect rect) {
		super(weapData, rect);
	}

	@Override
	public boolean fire(CVector2D vecPos)
	{
		boolean bFired = false;

		//check the timer to see how much time elapsed since our last fire
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs){

			// The increment flips sign once the angle passes MAX_ANGLE or drops below MIN_ANGLE,
			// so that shot keeps the out-of-range angle and the next moves back; from 0 the angle
			// runs 0.39, 0.79, 1.18 and on.
			m_fCurrAngle += m_fAngleIncrement;
			if((m_fCurrAngle > MAX_ANGLE) || (m_fCurrAngle < MIN_ANGLE)) {
				// reverse it
				m_fAngleIncrement = -m_fAngleIncrement;
			}
			
			// update the target direction
			m_vecTargetDirection.setXY(CEntityManager.getPlayerEntity().getGeomShape().getCenter());
			m_vecTargetDirection.substract(vecPos);
			m_vecTargetDirection.normalize();

			// Subtracting HALF_MAX_ANGLE centres the sweep: a sweep angle of 0.7853982 aims
			// straight at the player, 0 aims 0.7853982 rad to one side.
			m_fRealAngle = (float) Math.atan2(m_vecTargetDirection.getY(), m_vecTargetDirection.getX()) + (m_fCurrAngle - HALF_MAX_ANGLE);
			if(m_fRealAngle < 0) {
				m_fRealAngle += CMath2D.DOUBLE_PI;
			}
			
			// The swept angle already holds the player direction, so its unit vector replaces it.
			m_vecTargetDirection.setXY((float) Math.cos(m_fRealAngle), (float) Math.sin(m_fRealAngle));
			m_vecTargetDirection.normalize();
			
			// Only the Y component of m_vecCurrentVelocity sets the speed along the unit
			// direction.
			m_vecVelocity.setXY(m_vecCurrentVelocity.getY() *  m_vecTargetDirection.getX(), m_vecCurrentVelocity.getY() * m_vecTargetDirection.getY());	
			m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL0_PROJECTILE_ID, vecPos, m_vecVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
			
			m_lTimeSinceLastFireMs = 0;
			bFired = true;
		}
		return bFired;
		
	}
	
	public boolean fire_old(CVector2D vecPos)
	{
		boolean bFired = false;

		//check the timer to see how much time elapsed since our last fire
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs){

			// Sweeps X by 0.5 per shot between -1 and 1 with the same reversal rule, ignoring the
			// player's position; only level 0 adds a projectile, though the timer resets at any
			// level.
			m_fCurrDirectionX += m_fDirectionIncrement;
			if ((m_fCurrDirectionX > MAX_DIRECTION_X) || (m_fCurrDirectionX < MIN_DIRECTION_X)) {
				m_fDirectionIncrement = -m_fDirectionIncrement;
			}
			m_vecTargetDirection.setXY(m_fCurrDirectionX, DIRECTION_Y);
			m_vecTargetDirection.normalize();	
			
			m_vecVelocity.setXY(m_vecCurrentVelocity.getY() *  m_vecTargetDirection.getX(), m_vecCurrentVelocity.getY() * m_vecTargetDirection.getY());	
			if(m_iWeaponLevel == 0){
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL0_PROJECTILE_ID, vecPos, m_vecVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
			}
			
			m_lTimeSinceLastFireMs = 0;
			bFired = true;
		}
		return bFired;
		
	}

}
