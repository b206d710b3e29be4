/*
 * Makes the shotgun an enemy weapon: every projectile fires straight down, each active particle is
 * tested only against the player entity, and a hit explosion is spawned at the projectile's own
 * position. A hit on the player goes through the inherited onHit.
 */
package Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons;

import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponShotgun;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

public class CWeaponShotgunEnemy extends CWeaponShotgun
{	
	public CWeaponShotgunEnemy(CWeaponData weapData, CRect rect)
	{
		super(weapData, rect);
		
		//the enemy always shoots downwards!
		setRotAngleProjectile(180);
	}

	@Override
	protected void updateHits()
	{
		//active particle vs. player collision
		int numParticles = m_ParticleManager.getNumParticles();
		
		CParticle particle;
		for (int i = 0; i < numParticles; i++)
		{
			particle = m_ParticleManager.get(i);
			// Inactive particles are pooled slots, so they are skipped rather than
			// collision-tested.
			if(particle.getActive() == 1)
			{		
				CEntity ent = CEntityManager.getPlayerEntity();
			
				// The instanceof test is also false when there is no player entity (null), so no
				// collision is attempted then.
				if((ent instanceof CPlayer) && CCollision.collide(particle, ent))
				{
					onHit(particle, ent);
				}
			}
		}			
	}
	
	@Override
	protected void createExplosion(CParticle projectile)
	{				 
		// The explosion is placed at the projectile, not at the centre of the entity it hit.
		m_vecExplPos.setXY(projectile.getPosition());			
		m_vecExplPos.adjustXY(m_vecExplosionPosAdjustment);
		
		CEntity ent = CEntityManager.addReusableEntity(123, m_sExplosionEntity, m_vecExplPos, (byte) 4,
				"none", (byte) 1, "Obdarix.AlienRescue.Ep1");		
		
		//modify the moveType of the explosion, so it moves like an enemy
		ent.getMovementData().m_nMovementType = CDefines.AI_MOVE_FREEZE;

	}		
}
