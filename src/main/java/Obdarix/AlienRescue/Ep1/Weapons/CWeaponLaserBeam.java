/*
 * Drives a continuous vertical beam that, while switched on, is stretched to a length, drawn and
 * tested against game entities each frame. fire turns the beam on. update scales the sprite from
 * m_fBeamLength, renders it, records the frame time and then runs updateHits. updateHits gives the
 * first colliding entity to onHit, which deals time-scaled damage and cuts the beam to end just
 * past the target; with no collision the length goes back to 512. The length set during one
 * frame's hit check is the one that scales the sprite at the start of the next update.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.GameEntities.CMockAnimatedEntity;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

import android.content.res.Resources;

public class CWeaponLaserBeam extends CWeaponSpecialTractorBeam {

	/* members */
	protected static final float ADJUST_BEAM_LEN = 32.f;	// extends the beam past the hit position


	/**
	 * Length in pixels the beam sprite is stretched to; it is 512 when nothing is hit and is
	 * otherwise set by onHit.
	 */
	protected float m_fBeamLength;
	protected CVector2D  m_vecExplPos = new CVector2D(); 
	protected CVector2D  m_vecExplosionPosAdjustment;
	/**
	 * Last frame's delta in seconds. update writes it just before updateHits, so onHit scales
	 * damage by the current frame.
	 */
	protected float m_fTimeInSeconds = 0;
	protected float m_fDamageCarry = 0;	// the part of a point of damage that earlier frames did not deal
	/**
	 * update grows this each frame while the beam is on, and fire zeroes it; onHit spawns an
	 * explosion only once it reaches 500 ms.
	 */
	protected long m_lTimeSinceLastHitExplosionMs = 0;

	protected String m_sExplosionEntity = null;

	/*
	 * constructor
	 */
	public CWeaponLaserBeam(CWeaponData weapData, CRect rect) {
		super(weapData, rect);
		init();
	}


	public CWeaponLaserBeam(Resources androidRes, int resID) {
		super(androidRes, resID);
		init();
	}


	public CWeaponLaserBeam(Resources androidRes, String sResFilename, String sResPackagename) {
		super(androidRes, sResFilename, sResPackagename);
		init();
	}

	
	/**
	 * Every constructor calls this after the superclass constructor; subclasses override it and
	 * chain to super.init.
	 */
	protected void init(){
		m_fRotAngle = 0f;
		m_fBeamLength = 512.0f;
		m_sExplosionEntity = "entity_explosion_die";
		m_nLayer = 2;

		// Created here because setupSpriteIDs writes into it later.
		m_vecExplosionPosAdjustment = new CVector2D();
	}


	@Override
	public void updateWeaponParams(int weaponLevel) {	
		super.updateWeaponParams(weaponLevel);

		// Gives the beam particle a fallback collision rect the size of the current beam sprite
		// when it has none.
		if (m_CurrBeamParticle.getGeomShape() == null){
			CLog.log("ERROR CWeaponLaserBeam - no coll shape..........................");
			CShape2D collShape = new CRect(0.0f, 0.0f, m_CurrentBeam.m_iSpriteWidth, m_CurrentBeam.m_iSpriteHeight);
			m_CurrBeamParticle.setGeomShape(collShape);
		}

		// center horizontally
		m_vecPositionAdjustment.setX(-m_WeaponData.m_Beams.elementAt(m_iWeaponLevel).m_iSpriteWidth/2.f);
		m_vecPositionAdjustment.setY(-16.0f); // just above the player ship a  bit
	}


	@Override
	public boolean fire(CVector2D vecPlayerPos) {
		// Only the first call while the beam is off does anything; repeated calls keep the beam
		// on, and the result is always true.
		if(!(m_bBeamOn)){
			m_bBeamOn = true;
			m_CurrBeamParticle.setID(CGameDef.WEAPON_LASER_LVL1_PROJECTILE_ID);
			m_lTimeSinceLastHitExplosionMs = 0;
		}

		return true;
	}

	@Override
	public void update(long deltaTime, CRenderJobBuffer renderBuffer) {
		// The vertical scale is length over sprite height, e.g. 512 / 64 = 8; the length comes
		// from the previous frame's hit check.
		m_vecScaleBeam.setY(m_fBeamLength/m_CurrentBeam.m_iSpriteHeight);

		// Shifts the beam position by the offset from updateWeaponParams: minus half the sprite
		// width on X and -16 on Y.
		m_vecPos.adjustXY(m_vecPositionAdjustment);

		if (m_bBeamOn){
			renderBeam(deltaTime, renderBuffer);
			m_fTimeInSeconds  = deltaTime/1000.0f; 
			updateHits();
			m_lTimeSinceLastHitExplosionMs += deltaTime;

		}
	}

	protected void updateHits(){
		boolean bHit = false;
		CParticle particle = m_CurrBeamParticle;

		// Scans every entity index, inclusive, and stops at the first collision, so per frame only
		// the lowest-index hit entity is damaged, not necessarily the nearest.
		for (int j = CEntityManager.getFirstIndex(); j <= CEntityManager.getLastIndex();j++) {
			CEntity ent = CEntityManager.getByIndex((short) j);

			// only check entities derived from CMockAnimatedEntity
			if (ent instanceof CMockAnimatedEntity && ent.getShouldCheckCollision()){ 
				if (CCollision.collide(particle, ent)){
					onHit(particle, ent);
					bHit = true;
					break; 
				}
			}
		}

		// Nothing was hit, so the full 512-pixel beam comes back.
		if (bHit == false) {
			m_fBeamLength = 512.0f;
		}
	}

	protected void onHit(CParticle particle, CEntity ent) {

		// Explosions are limited by the 500 ms gate, but the damage below is applied on every hit.
		if (m_lTimeSinceLastHitExplosionMs >= 500){
			createExplosion(ent);
		}

		onHit(ent);

	}


	protected void createExplosion(CEntity ent){
	}

	protected void createExplosion_old(CEntity ent){

		m_vecExplPos.setXY(ent.getGeomShape().getCenter());
		m_vecExplPos.adjustXY(m_vecExplosionPosAdjustment);

		CEntityManager.addReusableEntity(
				123, 
				m_sExplosionEntity, 
				m_vecExplPos, 
				(byte) 4,
				"none",
				(byte) 1,
				"Obdarix.AlienRescue.Ep1");


		m_lTimeSinceLastHitExplosionMs = 0;

	}

	@Override
	public void onHit(CEntity entityHit) {
		// scale damage by the elapsed time in seconds; the fraction of a point is carried to the next hit
		float fDamage = -m_CurrentBeam.m_iDamage *m_fTimeInSeconds + m_fDamageCarry;
		// The cast truncates toward zero. With damage 30 per second and 16 ms frames, each frame
		// adds -0.48, which gives 0, 0 and then -1 with -0.44 carried.
		int damage = (int)fDamage;
		m_fDamageCarry = fDamage - damage;
		entityHit.adjustHealth(damage);

		// adjust laser length
		// The beam ends ADJUST_BEAM_LEN past the hit entity's Y.
		m_fBeamLength = entityHit.getPosition().getY() - m_vecPos.getY() + ADJUST_BEAM_LEN;
	}


	@Override
	public void setupSpriteIDs(CSpriteManager spriteManager,
			CAnimationManager animManager) {
		super.setupSpriteIDs(spriteManager, animManager);

		// Offsets the explosion by minus half its sprite size so it is centred on the given point,
		// e.g. a 64x64 explosion gives (-32, -32).
		m_vecExplosionPosAdjustment.setX( -CEntityManager.getEntityDataByTypeName(m_sExplosionEntity).getSpriteSize().getX()/2.f);
		m_vecExplosionPosAdjustment.setY(-CEntityManager.getEntityDataByTypeName(m_sExplosionEntity).getSpriteSize().getY()/2.f);
	}

}
