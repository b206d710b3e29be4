package Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons;

import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponLaserBeam;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

/**
 * Enemy variant of the laser beam. It points at a fixed downward angle and is tested for collision
 * only against the player entity.
 */
public class CWeaponLaserBeamEnemy extends CWeaponLaserBeam
{
	//Enemy weapon has the same line lengths as the player weapon, but less hit force!
	private static final float DAMAGE_REDUCE_PERCENT = 0.6f;

	public CWeaponLaserBeamEnemy(CWeaponData weapData, CRect rect)
	{
		super(weapData, rect);		
		init();
	}
	
	@Override
	protected void init()
	{
		super.init();
		// 180 degrees turns the beam downwards, towards the player.
		m_fRotAngle = 180;
		m_nLayer = 1;
	}
	
	@Override
	public void updateWeaponParams(int weaponLevel) 
	{	
		super.updateWeaponParams(weaponLevel);

		CVector2D vecRotOffset = new CVector2D(m_CurrentBeam.m_iSpriteWidth / 2.f, 
												m_CurrentBeam.m_iSpriteWidth / 2.f);										
		// The correction offsets the shift caused by rotating the sprite 180 degrees around its
		// half-width point. Both the collision shape and the draw position below use it.
		float[] fCorrection = CMath2D.getPostRotationTranslationCorrection(m_fRotAngle, vecRotOffset);
													
		//We need a good collision shape here...
		CShape2D collShape = new CRect(0.f, 0.f, m_CurrentBeam.m_iSpriteWidth / 2.f, 
									-m_CurrentBeam.m_iSpriteHeight);
		collShape.setPositionOffset(-fCorrection[0] / 2.f, -fCorrection[1]);
		m_CurrBeamParticle.setGeomShape(collShape);
		
		m_vecPositionAdjustment.setX( -m_WeaponData.m_Beams.elementAt(m_iWeaponLevel).m_iSpriteWidth / 2.f 
										+ fCorrection[0] / 2.f);
		m_vecPositionAdjustment.setY(-16.f + fCorrection[1]);
		
		//less damage for the enemy laser
		m_WeaponData.m_Beams.elementAt(m_iWeaponLevel).m_iDamage *= DAMAGE_REDUCE_PERCENT;
	}	
	
	@Override
	protected void updateHits()
	{		
		CParticle particle = m_CurrBeamParticle;
		boolean bHit = false;
					
		CEntity ent = CEntityManager.getPlayerEntity();
		// A null entity or any non-CPlayer fails instanceof, so the beam counts as a miss.
		if((ent instanceof CPlayer) && CCollision.collide(particle, ent))
		{
			onHit(particle, ent);
			bHit = true;
		}
		if(!bHit)
		{
			// With no hit, the beam goes back to its full length of 512.
			m_fBeamLength = 512.f;
		}
	}
	
	@Override
	public void onHit(CEntity entityHit)
	{	
		// Damage is negated so it lowers health, and it scales with frame time. The cast truncates
		// toward zero and the fraction is carried to the next hit: damage 20 over 0.1 s gives -2,
		// damage 20 over 0.025 s gives -0.5, which deals 0 now and -1 with the next frame's -0.5.
		float fDamage = -m_CurrentBeam.m_iDamage * m_fTimeInSeconds + m_fDamageCarry;
		int damage = (int)fDamage;
		m_fDamageCarry = fDamage - damage;
		entityHit.adjustHealth(damage);	
		
		// fix the beam to hit only closest target	//enemyPos.y +height+ adjust
		m_fBeamLength = m_vecPos.getY() - entityHit.getPosition().getY() + 32.f + 64.f;		
	}

	@Override
	protected void createExplosion(CEntity ent)
	{				
		m_vecExplPos.setXY(ent.getGeomShape().getCenter());			
		m_vecExplPos.adjustXY(m_vecExplosionPosAdjustment);
		
		CEntityManager.addReusableEntity(123, m_sExplosionEntity, m_vecExplPos, (byte) 4,
				"none", (byte) 1, "Obdarix.AlienRescue.Ep1");
			
		//reset the time since last explosion
		m_lTimeSinceLastHitExplosionMs = 0;
	}	
}
