/*
 * Fires a tractor beam that locks onto the nearest tractable entity, stretches a beam sprite to it
 * each frame and moves it until it is close enough to count as captured, then hands it to the
 * player entity. setupSpriteIDs must run before fire or update, since it fills the per-level
 * arrays they index by m_iWeaponLevel. fire switches the beam on, update tracks it while m_bBeamOn
 * holds, and onTargetCaptured switches it off and restarts the refire timer.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.GameEntities.CPlayer;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CAnimatedParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CBeamWeapon;
import Obdarix.ObdarixEngine.Weapon.CWeaponBeamData;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

import android.content.res.Resources;

public class CWeaponSpecialTractorBeam extends CBeamWeapon{

	/**
	 * fire starts a beam only once m_lFireTimeInterval exceeds this, so after a capture resets the
	 * timer to 0, more than one second of update time must pass.
	 */
	private final static int BEAM_FIRE_INTERVAL_MS = 1000;
	
    protected int[] m_iSpriteIDs;
    protected float[] m_fSpriteHeights;
    protected boolean[] m_bIsAnimatedSprite; //animated sprites vs static sprites
    protected String[] m_sSpriteFirstAnimName; //in case of animated sprite, gets the first anim name
    protected CVector2D m_vecPositionAdjustment; //in case we need to adjust the position of the fire particle
    protected CVector2D[] m_vecScale;
	protected byte m_nLayer=0;
	protected boolean m_bBeamOn=false;
	
	protected float 		m_fRotAngle=0;
	private CEntity m_TargetEntity = null;
	private CVector2D m_vecTargetDirection = new CVector2D();
	
    protected CAnimationManager m_AnimationManager=null; //for weapons projectile with animations
    protected CAnimatedParticle[] m_BeamParticles = null;
    protected CAnimatedParticle m_CurrBeamParticle = null;	
    
    /**
     * Compared with the distance after update scales it by 1.2: a raw distance of 50 gives 60 and
     * counts as captured, while 60 gives 72 and keeps pulling.
     */
    private static final float MIN_DIST_THRESHOLD = 64.0f;
    private long m_lFireTimeInterval = 0;
    
    protected CVector2D  m_vecScaleBeam = new CVector2D();
    
	public CWeaponSpecialTractorBeam(final CWeaponData weapData, final CRect rect) {
		super(weapData, rect);
		CLog.log("CWeaponSpecialTractorBeam: " + m_WeaponData.toString());
	}

	public CWeaponSpecialTractorBeam(final Resources androidRes, final int resID) {
		super(androidRes, resID);
		CLog.log("CWeaponSpecialTractorBeam: " + m_WeaponData.toString());
	}
	
	public CWeaponSpecialTractorBeam(final Resources androidRes, final String sResFilename, final String sResPackagename) {
		super(androidRes, sResFilename, sResPackagename);
		CLog.log("CWeaponSpecialTractorBeam: " + m_WeaponData.toString());
	}	
	
	/**
	 * Starts only when the beam is off, the cooldown has elapsed and setTarget accepts the closest
	 * tractable entity; it then switches the current beam particle's ID and plays the beam sound.
	 * Returns true in every case, so the result does not show whether a beam started.
	 */
	@Override
	public boolean fire(CVector2D vecPlayerPos)
	{
		// the tractor beam is not already on?
		if((!m_bBeamOn) && (m_lFireTimeInterval > BEAM_FIRE_INTERVAL_MS))
		{
			// find the closest entity to the player, but only if it's tractable
			if(setTarget(CEntityManager.getClosestTractableEntityToPosition(vecPlayerPos))) {
				m_bBeamOn = true;
				// update the beam sprite particle
				m_CurrBeamParticle.setID(CGameDef.SPECIAL_WEAPON_TRACTOR_BEAM_PROJECTILE_ID);

				CSound.play(m_CurrentBeam.m_iSndID, 1, false);
			}
			else{
				m_bBeamOn = false;
			}
		}
		return true;
	}
	
	@Override
	public void setActive(boolean bActive){
		m_bBeamOn = bActive;		
		// a switched-off beam lets go of its target, so setTarget takes the next one
		if(!bActive)
			m_TargetEntity = null;
	}

	/**
	 * Selects the level's beam particle after the base class update; it indexes m_BeamParticles,
	 * so setupSpriteIDs must have allocated it.
	 */
	@Override
	public void updateWeaponParams(int weaponLevel)
	{
		super.updateWeaponParams(weaponLevel);
		
		//update the beam sprite particle
		m_CurrBeamParticle = m_BeamParticles[m_iWeaponLevel];
		
		//update the sprite postion adjustment
		m_vecPositionAdjustment = new CVector2D();
		// Shift by minus half the configured width and -32, e.g. a width of 64 gives (-32, -32).
		m_vecPositionAdjustment.setX(-m_WeaponData.m_Beams.elementAt(m_iWeaponLevel).m_iSpriteWidth/2f);
		m_vecPositionAdjustment.setY(-32f);
	}
	
	/**
	 * While the beam is on, aims and stretches it to the target, renders it, then pulls the target
	 * or completes the capture; it needs m_TargetEntity set whenever m_bBeamOn is true.
	 */
	@Override
	public void update(long deltaTime, CRenderJobBuffer renderBuffer)
	{
		if(m_bBeamOn)
		{
			float fDist = CMath2D.vecVecDistance(m_vecPos, m_TargetEntity.getGeomShape().getCenter());
			// the distance is scaled up by a constant factor
			fDist = fDist * 1.2f;
			
			m_fRotAngle = getRotAngleToTarget(m_vecPos, m_TargetEntity.getGeomShape().getCenter());
			// Y scale is distance over sprite pixel height, e.g. 256 over a 128-pixel sprite gives
			// 2.0, so the sprite reaches the target.
			m_vecScaleBeam.setY(fDist / m_fSpriteHeights[m_iWeaponLevel]);
			
			//update the sprite pos
			m_vecPos.adjustXY(m_vecPositionAdjustment);
			
			// render the beam
			renderBeam(deltaTime, renderBuffer);
			
			// check to see if we've captured the target here
			if(fDist > MIN_DIST_THRESHOLD) {
				updateTargetPos(deltaTime);	
			}	
			else {
				onTargetCaptured();
			}
		}
		// Counted on every call, so the cooldown also advances while a beam is active.
		m_lFireTimeInterval += deltaTime;
	}
	
	/**
	 * Ends the beam, plays the target's sound event 4, hands the target to the player entity (the
	 * cast throws if it is not a CPlayer), then clears the target so setTarget can take another
	 * and restarts the cooldown.
	 */
	private void onTargetCaptured()
	{
		m_bBeamOn = false;
		CSound.play(m_TargetEntity.getEntityData().getSoundEventID((byte) 4), 1, false);
		((CPlayer) CEntityManager.getPlayerEntity()).onTractorBeamCapturedEntity(m_TargetEntity);
		m_TargetEntity = null;
		m_lFireTimeInterval = 0;
	}
	
	//renders the special attack beam
	protected void renderBeam(long deltaTime, CRenderJobBuffer renderBuffer)
	{
		// Levels with beam entity data draw through their animated particle; the rest write the
		// sprite straight into the render buffer, with the first animation name for animated
		// sprites.
		if(m_CurrBeamParticle != null){
			m_CurrBeamParticle.setPosition(m_vecPos);
			m_CurrBeamParticle.setRotAngle(m_fRotAngle);
			m_CurrBeamParticle.setSpriteScale(m_vecScaleBeam);
			m_CurrBeamParticle.update(deltaTime, m_AnimationManager, renderBuffer);
		}
		else{

			if(m_bIsAnimatedSprite[m_iWeaponLevel]){
				renderBuffer.changeElement(m_iSpriteIDs[m_iWeaponLevel], m_vecPos, m_vecScaleBeam, m_fRotAngle, 
						m_nLayer, m_sSpriteFirstAnimName[m_iWeaponLevel], 0);

			}
			else{
				renderBuffer.changeElement(m_iSpriteIDs[m_iWeaponLevel], m_vecPos, m_vecScaleBeam, m_fRotAngle, 
						m_nLayer);

			}
		}
	}
	
	/**
	 * Moves the target along the unit vector from the beam position to it by tractor speed times
	 * seconds, e.g. a 16 ms frame applies 0.016 of SPECIAL_WEAPON_TRACTOR_BEAM_TRACTOR_SPEED, on
	 * both m_vecTargetPos and the entity position.
	 */
	private void updateTargetPos(long deltaTime)
	{
		//update the target position
		m_vecTargetPos = m_TargetEntity.getGeomShape().getCenter();
		
		m_vecTargetDirection.setXY(m_vecTargetPos);
		m_vecTargetDirection.substract(m_vecPos);
		m_vecTargetDirection.normalize();
		
		float fDeltaTimeInSeconds = deltaTime / 1000.f;
		float tractSpeed = CGameDef.SPECIAL_WEAPON_TRACTOR_BEAM_TRACTOR_SPEED * fDeltaTimeInSeconds;
		
		float fDiffX = m_vecTargetDirection.getX() * tractSpeed;
		float fDiffY = m_vecTargetDirection.getY() * tractSpeed;
		m_vecTargetPos.adjustXY(fDiffX, fDiffY);
		m_TargetEntity.getPosition().adjustXY(fDiffX, fDiffY);
	}
	
	@Override
	public void onHit(CEntity entityHit){
		
	}

	/**
	 * Takes a non-null candidate only when no live target is held (none, or isAlive() returns 0),
	 * setting its moving type to 0; otherwise returns false and keeps the current target.
	 */
	public boolean setTarget(CEntity closestEnt)
	{
		// did I find an entity to tract?
		boolean bTargetFound = false;
		
		if(closestEnt != null){
			if((m_TargetEntity == null) || (m_TargetEntity.isAlive() == 0)) {	
				m_TargetEntity = closestEnt;
				m_TargetEntity.setMovingType((byte) 0);
				bTargetFound = true;
			}
		}
		return bTargetFound;
	}	

	//sets the sprite IDs
	@Override
	public void setupSpriteIDs(final CSpriteManager spriteManager, final CAnimationManager animManager){

		// Every per-level array is sized by the number of beam entries, one per weapon level.
		int numWeaponLvls = m_WeaponData.m_Beams.size();
		m_vecScale = new CVector2D[numWeaponLvls];
		m_iSpriteIDs = new int[numWeaponLvls];
		m_fSpriteHeights = new float[numWeaponLvls];
		m_AnimationManager = animManager;
		m_BeamParticles = new CAnimatedParticle[numWeaponLvls];
		m_bIsAnimatedSprite = new boolean[numWeaponLvls];
		m_sSpriteFirstAnimName = new String[numWeaponLvls];

		//handle the case where we use an animated sprite
		int iOriginalSpriteWidth;
		int iOriginalSpriteHeight;
		for(int i=0; i<numWeaponLvls; ++i){

			final CWeaponBeamData beam = m_WeaponData.m_Beams.elementAt(i);
			m_iSpriteIDs[i] = spriteManager.getStaticSpriteIDbyNameID(beam.m_sSpriteNameID);
			boolean isAnimated = false;
			if(m_iSpriteIDs[i] == -1){ //static sprite not found - try animated sprite
				m_iSpriteIDs[i] = spriteManager.getAnimatedSpriteIDByTextureName(beam.m_sSpriteNameID);
				final String [] animNames = spriteManager.getAnimatedSpriteByID(m_iSpriteIDs[i]).getAnimationSequence().getAllAnimationsNames();
				m_sSpriteFirstAnimName[i] = animNames[0]; // get the name of the first available animation
				isAnimated = true;
			}

			m_vecScale[i] = new CVector2D();

			if(!isAnimated){
				iOriginalSpriteWidth = spriteManager.getSpriteByID(m_iSpriteIDs[i]).getWidthPixels();
				iOriginalSpriteHeight = spriteManager.getSpriteByID(m_iSpriteIDs[i]).getHeightPixels();
			}
			else{
				iOriginalSpriteWidth = spriteManager.getAnimatedSpriteByID(m_iSpriteIDs[i]).getWidthPixels();
				iOriginalSpriteHeight = spriteManager.getAnimatedSpriteByID(m_iSpriteIDs[i]).getHeightPixels();
			}		
			
		
			if(m_iSpriteIDs[i] >= 0){
				m_vecScale[i].setX((float)beam.m_iSpriteWidth / (float)(iOriginalSpriteWidth));
				m_vecScale[i].setY((float)beam.m_iSpriteHeight / (float)(iOriginalSpriteHeight));
				m_fSpriteHeights[i] = iOriginalSpriteHeight;
			}

			m_bIsAnimatedSprite[i] = isAnimated; //store if the ith weapon level is animated <-> static

			// Levels whose beam entity name has no entity data get no particle and are drawn by
			// sprite in renderBeam; a missing collision shape becomes a zero-radius circle.
			CEntityData entData = CEntityManager.getEntityDataByTypeName(beam.m_sBeamEntityName);
			if(entData != null){
				m_BeamParticles[i] = new CAnimatedParticle(m_vecPos, entData.getSpriteID(), entData, m_nLayer, true);
				if(entData.getCollisionShape() == null){
					m_BeamParticles[i].setGeomShape(new CCircle(0f,0f,0f));
				}
			}
			
			beam.m_iSndID = CSound.getSoundIDbyResFilename(beam.m_sSndFile);
		}
		m_vecScaleBeam.setX(m_vecScale[m_iWeaponLevel].getX());
		m_CurrBeamParticle = m_BeamParticles[m_iWeaponLevel];		
		
		// Runs after m_BeamParticles is filled, which updateWeaponParams needs to pick the level's
		// particle.
		updateWeaponParams(m_iWeaponLevel);
	}
	

}
