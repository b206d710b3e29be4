package Obdarix.ObdarixEngine.Weapon;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Particles.CParticleManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;

import android.content.res.Resources;

/**
 * Weapon whose shots are pooled particles. The pool moves them and drops those that leave the
 * screen; update draws the live ones. Subclasses spawn shots in fire() and test hits.
 */
public abstract class CProjectileWeapon extends CWeapon
{
	protected CParticleManager		m_ParticleManager;
	protected CWeaponProjectileData	m_CurrentProjectile;
	/** copies of the current level's values: the data is shared with the owner */
	protected CVector2D				m_vecCurrentVelocity;
	protected CVector2D				m_vecCurrentAcc;
	protected long					m_lTimeSinceLastFireMs = 0;
	protected long					m_lFireIntervalMs = 0;
	protected byte					m_nRenderLayer = 1;
	/** rotation the shots are drawn with, in degrees */
	protected float					m_fRotAngleProjectile = 0.0f;
	/** point the rotation turns about, relative to the shot's position; null for its origin */
	protected CVector2D				m_vecPostRotOffset = null;
	
	public CProjectileWeapon(CWeaponData weaponData, CRect screen)
	{
		super(weaponData);
		createPool(screen);
	}
	
	public CProjectileWeapon(Resources androidRes, int iResID, CRect screen)
	{
		super(androidRes, iResID);
		createPool(screen);
	}
	
	public CProjectileWeapon(Resources androidRes, String sResFilename, String sResPackagename, CRect screen)
	{
		super(androidRes, sResFilename, sResPackagename);
		createPool(screen);
	}
	
	/**
	 * Shots leaving the screen rect are dropped from the pool. Level 0 is applied through the
	 * overridable updateWeaponParams, so subclass overrides run before the subclass constructor
	 * body (and before its field initialisers).
	 */
	private void createPool(CRect screen)
	{
		m_ParticleManager = new CParticleManager(m_WeaponData.m_sName);
		m_ParticleManager.setScreen(screen);
		updateWeaponParams(0);
	}
	
	public void setRotAngleProjectile(float fRotAngle)
	{
		m_fRotAngleProjectile = fRotAngle;
	}
	
	/**
	 * Called by the subclass's hit test when a shot hits an entity.
	 */
	public abstract void onHit(CParticle projectile, CEntity entityHit);
	
	@Override
	public void update(long lDt, CRenderJobBuffer renderBuffer)
	{
		m_lTimeSinceLastFireMs += lDt;
		
		m_ParticleManager.update(lDt);
		
		int iNumParticles = m_ParticleManager.getNumParticles();
		for (int i = 0; i < iNumParticles; i++)
		{
			CParticle projectile = m_ParticleManager.get(i);
			// A negative sprite ID means the sprite was not found: nothing to draw
			if ((projectile.getActive() == 1) && (projectile.getSpriteID() >= 0))
			{
				renderBuffer.changeElement(projectile.getSpriteID(), projectile.getPosition(), projectile.getScaleFactor(),
						m_fRotAngleProjectile, m_vecPostRotOffset, m_nRenderLayer);
			}
		}
	}
	
	/**
	 * Takes the level's projectile, velocity, acceleration and fire interval; the pool's collision
	 * box is the projectile's size. Shots in flight keep the values they were fired with.
	 */
	@Override
	public void updateWeaponParams(int iWeaponLevel)
	{
		super.updateWeaponParams(iWeaponLevel);
		m_CurrentProjectile = m_WeaponData.m_Projectiles.elementAt(iWeaponLevel);
		m_vecCurrentVelocity = new CVector2D(m_CurrentProjectile.m_vecVelocity);
		m_vecCurrentAcc = new CVector2D(m_CurrentProjectile.m_vecAcc);
		m_lFireIntervalMs = m_CurrentProjectile.m_iFireIntervalMillisec;
		m_ParticleManager.setParticlesCollisionShape(new CRect(0.0f, 0.0f, m_CurrentProjectile.m_iSpriteWidth, m_CurrentProjectile.m_iSpriteHeight));
	}
}
