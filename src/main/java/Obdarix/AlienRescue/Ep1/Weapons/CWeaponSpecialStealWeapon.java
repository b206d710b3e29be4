/*
 * Turns the laser beam into a timed beam that shuts itself off after the current beam's active
 * time. fire restarts the timer, resets the length to 512, tags the beam particle and plays the
 * beam sound. update runs the laser beam and then switches the beam off once the added-up time
 * reaches m_lBeamActiveTime. A hit only shortens the beam to reach the entity, with no damage and
 * no explosion.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Sound.CSound;

import android.content.res.Resources;

public class CWeaponSpecialStealWeapon extends CWeaponLaserBeam {

	/* members */
	private long m_lBeamTime = 0;
	private boolean m_bBeamActive = false;

	/*
	 * constructor
	 */
	public CWeaponSpecialStealWeapon(Resources androidRes, int resID) {
		super(androidRes, resID);
	}


	public CWeaponSpecialStealWeapon(Resources androidRes, String sResFilename, String sResPackagename) {
		super(androidRes, sResFilename, sResPackagename);
	}

	
	@Override
	protected void init(){
		super.init();
	
			
	}


	@Override
	public void updateWeaponParams(int weaponLevel) {
		
		super.updateWeaponParams(weaponLevel);
		
		// Replaces the laser's -16 Y offset with -32.
		m_vecPositionAdjustment.setY( -ADJUST_BEAM_LEN); // less than the player ship
	}

	@Override
	public boolean fire(CVector2D vecPlayerPos) {
		if(!(m_bBeamOn)){
			m_bBeamOn = true;
			m_lBeamTime = 0;
			m_bBeamActive = true;
			
			// Each activation starts at full length, since no hit check has run yet.
			m_fBeamLength=512.0f;
			
			m_CurrBeamParticle.setID(CGameDef.SPECIAL_WEAPON_STEAL_WEAPON_PROJECTILE_ID);
			
			CSound.play(m_CurrentBeam.m_iSndID, 1, false);
		}
		
		return true;
	}
	
	@Override
	public void update(long deltaTime, CRenderJobBuffer renderBuffer) {
		super.update(deltaTime, renderBuffer);

		// check time to destroy the beam
		m_lBeamTime += deltaTime;
		if (m_lBeamTime >= m_CurrentBeam.m_lBeamActiveTime){
			m_bBeamOn = false;
			m_bBeamActive = false;
		}
	}
	
	@Override
	protected void updateHits(){ // only check hits while the beam is active
		if (m_bBeamActive && m_bBeamOn) {
			super.updateHits();
		}
	}

	
		
	@Override
	protected void onHit(CParticle particle, CEntity ent) {
		// Replaces the laser onHit entirely: the beam ends at the entity's Y without the 32-pixel
		// extension, and no damage or explosion is applied.
		m_fBeamLength = ent.getPosition().getY() - m_vecPos.getY();
	}

}
