/*
 * Makes the spinning cow projectile explode at three times the normal size. createExplosion spawns
 * the explosion entity, scales its sprite by 3 and freezes its movement. setExplosionPosAdjustment
 * moves the spawn point so the enlarged explosion is centred on the projectile. The adjustment is
 * computed both after setupSpriteIDs and after each level change, since it depends on the current
 * projectile sprite size.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;

public class CWeaponSpecialExplosiveCow extends CWeaponSpecialCow {

	/* static */
	private static final float	EXPLOSION_SCALE_X = 3.0f;
	private static final float	EXPLOSION_SCALE_Y = 3.0f;
	

	
	/* members */
	private CVector2D  m_vecExplosionScale = new CVector2D(EXPLOSION_SCALE_X, EXPLOSION_SCALE_Y);
	
	
	/*
	 * constructor
	 */
	public CWeaponSpecialExplosiveCow(Resources androidRes, int resID, CRect screen) {
		super(androidRes, resID, screen);

		CLog.log("CWeaponSpecialExplosiveCow: " +  m_WeaponData.toString());
	}

	public CWeaponSpecialExplosiveCow(Resources androidRes, String sResFilename,
			String sResPackagename, CRect screen) {
		super(androidRes, sResFilename, sResPackagename, screen);
	}
	
	
	@Override
	protected void init(){
		super.init();
		m_nRenderLayer = 4;
		m_sExplosionEntity = "entity_explosion_die";
	}
	
	@Override
	protected void createExplosion(CParticle projectile){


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

		// The sprite scale must match the factor used in setExplosionPosAdjustment, or the
		// explosion is no longer centred.
		ent.setSpriteScale(m_vecExplosionScale);
		ent.getMovementData().m_nMovementType = CDefines.AI_MOVE_FREEZE;
	}
	
	@Override
	public void updateWeaponParams(int weaponLevel) {
		
		super.updateWeaponParams(weaponLevel);
	
		setExplosionPosAdjustment();
		
	}
	
	
	@Override
	public void setupSpriteIDs(CSpriteManager spriteManager,
			CAnimationManager animManager) {
				
		super.setupSpriteIDs(spriteManager, animManager);
		setExplosionPosAdjustment();
	}
	
	/**
	 * Offset is the projectile half size minus the scaled explosion half size, e.g. a 32-pixel
	 * projectile with a 16-pixel explosion half size gives 16 - 16 * 3 = -32.
	 */
	private void setExplosionPosAdjustment(){
		
		m_vecExplosionHalfSize.setX(m_vecExplosionHalfSize.getX()*EXPLOSION_SCALE_X);
		m_vecExplosionHalfSize.setY(m_vecExplosionHalfSize.getY()*EXPLOSION_SCALE_X);
		
		
		m_vecExplosionPosAdjustment.setX(m_CurrentProjectile.m_iSpriteWidth/2.0f - m_vecExplosionHalfSize.getX());
		m_vecExplosionPosAdjustment.setY(m_CurrentProjectile.m_iSpriteHeight/2.0f - m_vecExplosionHalfSize.getY());
	}
}
