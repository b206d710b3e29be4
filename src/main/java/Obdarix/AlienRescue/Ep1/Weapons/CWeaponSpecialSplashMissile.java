/*
 * Fires a missile that detonates on a direct hit or once its Y passes 320, spawning a ring of
 * eight explosions and dealing area damage. fire launches one particle per fire interval. update
 * scans the active particles and calls onDetonateMissile, which plays a sound, places the
 * explosions, deactivates the particle and runs checkSplashDamageHit. Splash damage falls off
 * linearly with distance from the detonation point but never below a quarter of the projectile
 * damage. setupSpriteIDs must run first, because it loads the big explosion sound ID and the
 * offset that centres the explosion sprites.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.GameEntities.CMockAnimatedEntity;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;

public class CWeaponSpecialSplashMissile extends CWeaponBlaster {

	/* static */
	private static final int NUM_EXPLOSIONS_DETONATE = 8;
	private static final float MAX_HEIGHT_DETONATE = 320.f;
	private static final float MAX_DAMAGE_RADIUS = 64.f;
	private static final float MAX_SPREAD_HALF = 8.f;
	private static final float MAX_SPREAD = MAX_SPREAD_HALF * 2;
	private static final float MIN_DAMAGE_PERCENT = 0.25f;

	/**
	 * pi/4, so eight steps cover a full circle of explosion positions.
	 */
	private static final float ANGLE_INCREMENT_RADIAN = 0.7853982f;


	/* members */
	private int m_iBigExplosionSndID;
	CVector2D  m_vecExplPos = new CVector2D(); 
	private CVector2D m_vecScaleExpl = new CVector2D(1.5f, 1.5f); // Explosion sprites are bigger for bigger explosion.
	private float m_fExplPosOffset = 0f;     /* [pixels] - adjustment based on the explosion sprite width.*/
	/**
	 * Circle for the blast test, re-centred on each detonation.
	 */
	CCircle m_crExplosionBlast = new CCircle(); 
	CVector2D m_vecCenterOfDetonation = new CVector2D();


	/*
	 * constructor
	 */
	public CWeaponSpecialSplashMissile(Resources androidRes, int resID, CRect screen) {
		super(androidRes, resID, screen);

		m_nRenderLayer = 4;

		CLog.log("CWeaponSpecialSplashMissile: " +  m_WeaponData.toString());
	}

	public CWeaponSpecialSplashMissile(Resources androidRes, String sResFilename, String sResPackagename, CRect screen) {
		super(androidRes, sResFilename, sResPackagename, screen);

		m_nRenderLayer = 4;
	}

	@Override
	public boolean fire(CVector2D vecPlayerPos) {
		boolean result = false;

		if (m_lTimeSinceLastFireMs >= m_lFireIntervalMs){  // only if time is over
			CSound.play(m_CurrentProjectile.m_iSndID, 1, false);    
			m_ParticleManager.addParticle(
					CGameDef.SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE_PROJECTILE_ID,
					vecPlayerPos, 
					m_vecCurrentVelocity, 
					m_vecCurrentAcc, 
					m_vecScale[m_iWeaponLevel]);
			m_lTimeSinceLastFireMs = 0;
			result = true;
		}
		return result;
	}


	@Override
	public void update(long lDeltaTime, CRenderJobBuffer renderBuffer) {
		super.update(lDeltaTime, renderBuffer);

		// detonate active missiles above the detonation height
		int numParticles = m_ParticleManager.getNumParticles();

		// Inactive particles are skipped, so a detonated missile cannot set off a second ring.
		for (int i = 0; i < numParticles; i++) {
			CParticle particle = m_ParticleManager.get(i);

			if (particle.getActive() == 1){
				if(particle.getPosition().getY() > MAX_HEIGHT_DETONATE){
					onDetonateMissile(particle);
				}
			}
		}

	}

	private void onDetonateMissile(CParticle projectile){
		float fAngleRad = 0.0f;
		float cX = projectile.getPosition().getX();
		float cY = projectile.getPosition().getY();

		// explosion Sound
		CSound.play(m_iBigExplosionSndID, 1, false);   


		for (int i = 0; i < NUM_EXPLOSIONS_DETONATE; i++) {

			// Points on a circle of radius 64 around the missile, shifted by the sprite offset;
			// e.g. i = 2, angle pi/2, gives (cX + offset, cY + 64 + offset).
			float fX = (float) (MAX_DAMAGE_RADIUS * Math.cos( fAngleRad)) + cX + m_fExplPosOffset;
			float fY = (float) (MAX_DAMAGE_RADIUS * Math.sin( fAngleRad)) + cY + m_fExplPosOffset;


			m_vecExplPos.setXY(fX, fY);
			// choose entity_explosion or entity_explosion_die
			CEntity explEnt;

			// Each explosion picks one of the two entity types with equal chance.
			if (Math.random() < 0.5){
				explEnt = CEntityManager.addReusableEntity(
						123, 
						"entity_explosion_die", 
						m_vecExplPos, 
						(byte) 4,
						"none",
						(byte) 1,
						"Obdarix.AlienRescue.Ep1");
			} else {
				explEnt = CEntityManager.addReusableEntity(
						123, 
						"entity_explosion", 
						m_vecExplPos, 
						(byte) 4,
						"none",
						(byte) 1,
						"Obdarix.AlienRescue.Ep1");
			}
			// All eight explosions share m_vecScaleExpl, which is 1.5 on both axes.
			explEnt.setSpriteScale(m_vecScaleExpl);

			// next angle
			fAngleRad += ANGLE_INCREMENT_RADIAN;

		}


		// Deactivated before the splash check, which only reads the particle's position and ID.
		projectile.setActive((byte) 0);
		checkSplashDamageHit(projectile);

	}



	private void checkSplashDamageHit(CParticle projectile){
		m_vecCenterOfDetonation = projectile.getPosition();
		for (int j = CEntityManager.getFirstIndex(); j <= CEntityManager.getLastIndex();j++) {
			CEntity ent = CEntityManager.getByIndex((short) j);
			// The hit test uses radius 80 (64 + 16), wider than the 64 used for the damage
			// falloff.
			m_crExplosionBlast.setCircle(m_vecCenterOfDetonation, MAX_DAMAGE_RADIUS+16);

			// only check entities derived from CMockAnimatedEntity
			if (ent instanceof CMockAnimatedEntity && ent.getShouldCheckCollision()){ 

				if (CCollision.collide(m_crExplosionBlast, ent.getGeomShape())){
					// apply weapon damage as function to distance.
					float fDistanceToCenter = CMath2D.vecVecDistance(m_vecCenterOfDetonation, ent.getGeomShape().getCenter());

					// calc damage percent
					float fPercent = (MAX_DAMAGE_RADIUS-fDistanceToCenter)/MAX_DAMAGE_RADIUS;
					if (fPercent < MIN_DAMAGE_PERCENT)  fPercent = MIN_DAMAGE_PERCENT;

					float fSplashDmg = -m_CurrentProjectile.m_iDamage*fPercent;

					// deliver damage and set ID of collider
					ent.setEntityCollision(projectile.getID()); 
					ent.adjustHealth((int)fSplashDmg);
				}
			}
		}
	}

	@Override
	public void onHit(CParticle projectile, CEntity entityHit) {

		projectile.setActive((byte) 0);	
		// A direct hit detonates at the impact point, so the hit entity takes splash damage if it
		// is in range and also goes through onHit(CEntity).
		onDetonateMissile(projectile);
		onHit(entityHit);

	}

	@Override
	public void setupSpriteIDs(CSpriteManager spriteManager, CAnimationManager animManager) {
		super.setupSpriteIDs(spriteManager, animManager);
		
		// Looked up once here and reused by every detonation.
		m_iBigExplosionSndID = CSound.getSoundIDbyResFilename("sfx_explosion_big");
		
		String explAnimName = CEntityManager.getEntityDataByTypeName("entity_explosion_die").getAnimationSequenceFilename();   
		int explAnimID = spriteManager.getAnimatedSpriteIDByTextureName(explAnimName);
		// Minus half the explosion sprite width, e.g. -32 for 64 pixels; onDetonateMissile applies
		// it to both X and Y.
		m_fExplPosOffset = -1.0f*spriteManager.getAnimatedSpriteByID(explAnimID).getWidthPixels()/2.0f;
	}



}
