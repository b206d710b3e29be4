/*
 * Enemy dumb missile launcher: the constructor turns projectiles 180 degrees, only the player
 * entity is checked for hits, and each explosion is a reusable entity whose movement is frozen.
 */
package Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons;

import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponDumbMissile;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

public class CWeaponDumbMissileEnemy extends CWeaponDumbMissile {

	public CWeaponDumbMissileEnemy(final CWeaponData weapData, final CRect rect) {
		super(weapData, rect);
		setRotAngleProjectile(180);
	}	
	
	//dectects if weapon hits anything
	@Override
	protected void updateHits(){
		//can we verify collision with the player?
		CEntity ent;

		// Each active particle is tested against the current player entity; instanceof rejects a
		// null or non-CPlayer player before the collision test.
		final int numParticles = m_ParticleManager.getNumParticles();
		for(int i=0; i<numParticles; ++i){
			CParticle particle = m_ParticleManager.get(i);
			//check the player
			if(particle.getActive() == 1){
				ent = CEntityManager.getPlayerEntity();
				if((ent instanceof CPlayer) && CCollision.collide(particle, ent)){
					onHit(particle, ent);
				}
			}
		}
	}	
	
	//creates an explosion when a projectile hits an entity from the explosion data table
	@Override
	protected void createExplosion(final CParticle projectile){
		// Places the explosion at the projectile position shifted by the configured offset, then
		// freezes the spawned entity so it stays at the impact point.
		m_vecExplPos.setXY(projectile.getPosition());
		m_vecExplPos.adjustXY(m_vecExplosionPosAdjustment);
		final CEntity ent = CEntityManager.addReusableEntity(
				123, m_sExplosionEntity, m_vecExplPos, (byte)4, "none", (byte)1, "Obdarix.AlienRescue.Ep1");
		ent.getMovementData().m_nMovementType = CDefines.AI_MOVE_FREEZE;
	}	

}
