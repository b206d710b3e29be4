/*
 * Fires blaster projectiles as particles and applies their hits to enemy entities. fire picks a
 * spawn pattern by weapon level. update runs the base projectile update, then updateHits tests
 * each active particle against entities and sends contacts through onHit. setupSpriteIDs builds
 * the per-level sprite and scale tables that fire and updateWeaponParams index by m_iWeaponLevel,
 * so it must run before the first shot. It also reads the explosion vectors, which
 * updateWeaponParams creates when they are still null.
 */
package Obdarix.AlienRescue.Ep1.Weapons;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.GameEntities.CMockAnimatedEntity;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Weapon.CProjectileWeapon;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;
import Obdarix.ObdarixEngine.Weapon.CWeaponProjectileData;

import android.content.res.Resources;

public class CWeaponBlaster extends CProjectileWeapon {
	/**
	 * One entry per projectile data entry, indexed by weapon level; filled by setupSpriteIDs and
	 * null before it runs.
	 */
	protected int[] m_iSpriteIDs;
	protected CVector2D[] m_vecScale;
	/**
	 * Scratch positions reused on every shot or explosion instead of allocating new vectors each
	 * time.
	 */
	protected CVector2D m_vecExplPos = new CVector2D();
	protected CVector2D m_vecFirePos = new CVector2D();
	protected String	m_sExplosionEntity = null;
	protected CVector2D m_vecExplosionPosAdjustment; // explosion image pos adjustment, so that image is centered on projectile position
	protected CVector2D m_vecExplosionHalfSize;
	/**
	 * Level 1 side-shot velocities: the current velocity with x shifted by -100 and +100.
	 */
	private CVector2D	m_vecDiagLeftVelocity;
	private CVector2D	m_vecDiagRightVelocity;
	
	public CWeaponBlaster(CWeaponData weaponData, CRect screen)
	{
		super(weaponData, screen);
		init();
	}
	
	public CWeaponBlaster(Resources androidRes, int resID, CRect screen) 
	{
		super(androidRes, resID, screen);
		init();
	}
	
	public CWeaponBlaster(Resources androidRes, String sResFilename, String sResPackagename, CRect screen)
	{
		super(androidRes, sResFilename, sResPackagename, screen);
		init();
	}
	
	/**
	 * Runs after the base constructor, so the diagonal velocities start from the velocity the base
	 * set up; level changes in updateWeaponParams do not recompute them.
	 */
	protected void init()
	{
		m_vecDiagLeftVelocity = new CVector2D(m_vecCurrentVelocity);
		m_vecDiagLeftVelocity.adjustX(-100.0f);
		m_vecDiagRightVelocity = new CVector2D(m_vecCurrentVelocity);
		m_vecDiagRightVelocity.adjustX(100.0f);
		m_nRenderLayer = 1;
		m_sExplosionEntity = "entity_explosion";
	}
	
	@Override
	public boolean fire(CVector2D vecPlayerPos) 
	{
		boolean fired = false;
		// Shots are rate limited: nothing spawns until the time since the last shot reaches the
		// fire interval, and the counter restarts from zero after a shot. A level other than 0, 1
		// or 2 spawns nothing but still resets the timer and returns true.
		if(m_lTimeSinceLastFireMs >= m_lFireIntervalMs)
		{
			if(m_iWeaponLevel == 0)
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL0_PROJECTILE_ID, vecPlayerPos, m_vecCurrentVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);			
			if(m_iWeaponLevel == 1)
			{
				m_vecFirePos.setXY(vecPlayerPos);
				// Shifts the spawn point up and left by half the projectile sprite: a 16x32 sprite
				// with the player at (100,200) spawns at (92,184), putting the sprite's center on
				// the player position for all three shots.
				m_vecFirePos.adjustXY(-(m_CurrentProjectile.m_iSpriteWidth/2.0f), -(m_CurrentProjectile.m_iSpriteHeight/2.0f));
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL1_PROJECTILE_ID, m_vecFirePos, m_vecCurrentVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL1_PROJECTILE_ID, m_vecFirePos, m_vecDiagLeftVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL1_PROJECTILE_ID, m_vecFirePos, m_vecDiagRightVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);
			}
			if(m_iWeaponLevel == 2)
				m_ParticleManager.addParticle(CGameDef.WEAPON_BLASTER_LVL2_PROJECTILE_ID, vecPlayerPos, m_vecCurrentVelocity, m_vecCurrentAcc, m_vecScale[m_iWeaponLevel]);			
			m_lTimeSinceLastFireMs = 0;
			fired = true;
		}
		return fired;
	}
	
	@Override
	public void update(long lDt, CRenderJobBuffer renderBuffer)
	{
		super.update(lDt, renderBuffer);
		updateHits();
	}
	
	protected void updateHits()
	{
		// The count is read once before the loop; every particle slot is visited and inactive ones
		// are skipped.
		int iNumParticles = m_ParticleManager.getNumParticles();
		for(int k=0; k<iNumParticles; k++)
		{
			CParticle proj = m_ParticleManager.get(k);
			if(proj.getActive() == 1)
			{
				// collision detection with enemies, until a hit takes the projectile out
				for(int i=CEntityManager.getFirstIndex(); i<=CEntityManager.getLastIndex() && proj.getActive() == 1; i++)
				{
					CEntity ent = CEntityManager.getByIndex((short) i);
					// Only CMockAnimatedEntity instances with collision checking enabled can be
					// hit; other entities are passed over.
					if(ent instanceof CMockAnimatedEntity && ent.getShouldCheckCollision())
					{
						if(CCollision.collide(proj, ent))
							onHit(proj, ent);
					}
				}
			}
		}
	}
	
	@Override
	public void onHit(CParticle projectile, CEntity entityHit)
	{
		// Deactivating first also ends the entity loop in updateHits, so one projectile damages at
		// most one entity.
		projectile.setActive((byte)0);
		createExplosion(projectile);
		onHit(entityHit);
	}
	
	/**
	 * Empty here, so a hit only deactivates the projectile and deals damage; a subclass can
	 * override it to add an effect.
	 */
	protected void createExplosion(CParticle projectile) { }
	
	// spawns an explosion entity centered on the projectile position
	protected void createExplosion_old(CParticle projectile)
	{
		m_vecExplPos.setXY(projectile.getPosition());
		m_vecExplPos.adjustXY(m_vecExplosionPosAdjustment);
		// The explosion is placed at the projectile's top-left corner plus the centering offset
		// from updateWeaponParams, and the entity is then frozen so it stays where the hit
		// happened.
		CEntity enExpl =	CEntityManager.addReusableEntity(123,
															m_sExplosionEntity, 
															m_vecExplPos, 
															(byte)4, 
															"none", 
															(byte)1, 
															"Obdarix.AlienRescue.Ep1");
		enExpl.getMovementData().m_nMovementType = CDefines.AI_MOVE_FREEZE;
	}

	@Override
	public void onHit(CEntity entityHit)
	{
		// Damage comes from the current level's projectile data, not from the particle that hit,
		// so a level change also affects projectiles already in flight.
		entityHit.adjustHealth(-m_CurrentProjectile.m_iDamage);
	}
	
	@Override 
	public void updateWeaponParams(int iLvl)
	{
		super.updateWeaponParams(iLvl);
		// The sprite table is null until setupSpriteIDs has run, so the sprite switch is skipped
		// on calls before that.
		if(m_iSpriteIDs != null)
			m_ParticleManager.setParticlesSpriteID(m_iSpriteIDs[m_iWeaponLevel]);
		
		if(m_vecExplosionPosAdjustment == null) m_vecExplosionPosAdjustment = new CVector2D();
		if(m_vecExplosionHalfSize == null)		m_vecExplosionHalfSize = new CVector2D();
		// Offset is the projectile half size minus the explosion half size; added to the
		// projectile's top-left, it centers the explosion on the projectile. Example: a 16x32
		// projectile and a 64x64 explosion give (8-32, 16-32) = (-24,-16), so a projectile at
		// (100,200) puts the explosion at (76,184), whose center (108,216) matches the
		// projectile's.
		m_vecExplosionPosAdjustment.setX((m_CurrentProjectile.m_iSpriteWidth / 2.0f) - m_vecExplosionHalfSize.getX());
		m_vecExplosionPosAdjustment.setY((m_CurrentProjectile.m_iSpriteHeight / 2.0f) - m_vecExplosionHalfSize.getY());
	}

	@Override
	public void setupSpriteIDs(CSpriteManager spriteManager, CAnimationManager animManager)
	{
		int iNumWeap = m_WeaponData.m_Projectiles.size();
		m_vecScale = new CVector2D[iNumWeap];
		m_iSpriteIDs = new int[iNumWeap];
		for(int i=0; i<iNumWeap; i++)
		{
			CWeaponProjectileData proj = m_WeaponData.m_Projectiles.elementAt(i);
		
			m_vecScale[i] = new CVector2D();
			// A negative ID means the sprite name was not found; that entry then keeps its default
			// scale vector.
			m_iSpriteIDs[i] = spriteManager.getStaticSpriteIDbyNameID(proj.m_sSpriteNameID);
			if(m_iSpriteIDs[i] >= 0)
			{
				// Scale maps the sprite's pixel size to the size the projectile data asks for: a
				// 32px wide sprite drawn at width 16 gets x scale 0.5.
				float scaleW = (float)proj.m_iSpriteWidth / spriteManager.getSpriteByID(m_iSpriteIDs[i]).getWidthPixels(); 
				float scaleH = (float)proj.m_iSpriteHeight / spriteManager.getSpriteByID(m_iSpriteIDs[i]).getHeightPixels(); 
				m_vecScale[i].setX(scaleW);
				m_vecScale[i].setY(scaleH);
			}
			
			// Sound IDs are resolved here and stored back into the projectile data.
			proj.m_iSndID = CSound.getSoundIDbyResFilename(proj.m_sSndFile);
		}
		// m_iWeaponLevel must be a valid index into the table just built.
		m_ParticleManager.setParticlesSpriteID(m_iSpriteIDs[m_iWeaponLevel]);
		
		// The explosion entity type must already be registered; its sprite size gives the half
		// size used to center explosions, and the offset is recomputed for the current level.
		m_vecExplosionHalfSize.setX(CEntityManager.getEntityDataByTypeName(m_sExplosionEntity).getSpriteSize().getX() / 2.0f);
		m_vecExplosionHalfSize.setY(CEntityManager.getEntityDataByTypeName(m_sExplosionEntity).getSpriteSize().getY() / 2.0f);
		m_vecExplosionPosAdjustment.setX((m_CurrentProjectile.m_iSpriteWidth / 2.0f) - m_vecExplosionHalfSize.getX());
		m_vecExplosionPosAdjustment.setY((m_CurrentProjectile.m_iSpriteHeight / 2.0f) - m_vecExplosionHalfSize.getY());
	}

}
