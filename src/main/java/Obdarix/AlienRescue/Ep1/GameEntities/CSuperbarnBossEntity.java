package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponLaserBeamEnemy;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Weapon.CWeapon;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

/**
 * Boss that fires its laser in 1 second bursts followed by 2 second pauses.
 */
public class CSuperbarnBossEntity extends CMockAnimatedEntity
{
	// laser behavior
	// fire for 1 second
	// reload for 2 seconds
	private transient CWeapon	m_WeaponLaser 		= null;
	
	private final static long 	LASER_FIRE_TIME	= 1000;	// shoot constantly for 1000 msec and then pause for RELOAD_TIME, 
	private final static long 	LASER_RELOAD_TIME	= 2000; // and keep doing this indefinitely
	
	private long				m_lLaserFireTimer	= 0;
	private long				m_lLaserReloadTimer	= 0;

	private static final int SECOND_WEAPON_DATA_IDX = 1;
	
	public CSuperbarnBossEntity(CVector2D vecPos, int nID, int nSpriteID, byte nClassType, byte nLayer, String sExtraData)
	{
		super (vecPos, nID, nSpriteID, nClassType, nLayer, sExtraData);		
	}
	
	public 	    CSuperbarnBossEntity(CVector2D vecPos, int nID, int nSpriteID, byte nClassType, CEntityMovementData movementData, CEntityData entityData, byte nLayer, byte nEntityType, String sExtraData) 
	{
		super(vecPos, nID, nSpriteID, nClassType, movementData, entityData, nLayer, nEntityType, sExtraData);
		
		// The laser is only built when the entity data holds a weapon at index 1; without it the
		// boss fires its first weapon alone.
		CWeaponData weaponData = entityData.getWeaponData(SECOND_WEAPON_DATA_IDX);
		if(weaponData != null)
		{
			m_WeaponLaser = new CWeaponLaserBeamEnemy(weaponData, CDefines.GAME_SCREEN);	
		}
		
		// Replaced by setActive, which sets reload to 0 so the first burst starts at once.
		m_lLaserReloadTimer = LASER_RELOAD_TIME;
		m_lLaserFireTimer	= LASER_FIRE_TIME;		
	}

	public void setActive(byte nActivate)
	{
		super.setActive(nActivate);
		if(nActivate == 1)
		{
			// set the timers to the original values
			m_lLaserFireTimer	= LASER_FIRE_TIME;
			m_lLaserReloadTimer = 0; // don't reload at the start
		}
	}
	
	public void updateAI()
	{
		super.updateAI();
		
		// if the boss is still alive, fire the laser while the fire timer runs
		if (m_nActive == 1 && !m_bToBeDestroyed && m_WeaponLaser != null)
		{
			// Fires on every AI tick while the fire timer is positive, and turns the weapon off
			// during the pause.
			if (m_lLaserFireTimer > 0)
			{
				m_WeaponLaser.fire(m_Shape2D.getCenter());
			}
			else
			{
				// once the fire timer is over, deactivate the weapon
				m_WeaponLaser.setActive(false);
			}
		}
	}
	
	protected void onDie(int nEntityCollisionWithID)
	{
		super.onDie(nEntityCollisionWithID);
	}
	
	public void update(long lTimerValue, CAnimationManager animMgr, CRenderJobBuffer renderBuffer) 
	{
		super.update(lTimerValue, animMgr, renderBuffer);
		if(m_nSpriteID >= 0 && m_nActive == 1 && !m_bToBeDestroyed && m_WeaponLaser != null)
		{
			m_WeaponLaser.setPosition(m_Shape2D.getCenter().getX(), m_Shape2D.getCenter().getY());
			m_WeaponLaser.update(lTimerValue, renderBuffer);
		}
		
		// Timers count down by lTimerValue in ms. At 16 ms per frame, a burst lasts about 63
		// frames. Any overshoot below zero is dropped when the other timer restarts. The timers
		// also run while the boss is inactive.
		if (m_lLaserFireTimer > 0)
		{
			m_lLaserFireTimer -= lTimerValue;
			if (m_lLaserFireTimer <= 0)
			{
				m_lLaserReloadTimer = LASER_RELOAD_TIME;
			}
		}
		else if (m_lLaserReloadTimer > 0)
		{
			m_lLaserReloadTimer -= lTimerValue;
			if (m_lLaserReloadTimer <= 0)
			{
				m_lLaserFireTimer = LASER_FIRE_TIME;
			}
		}
	}
	
	public void setupSpecificAfterResourcesLoaded(CSpriteManager resMgr, CAnimationManager animMgr)
	{
		super.setupSpecificAfterResourcesLoaded(resMgr, animMgr);
		if (m_WeaponLaser != null)
			m_WeaponLaser.setupSpriteIDs(resMgr, animMgr);
	}
	
	protected void calcRotAngle()
	{
		// Keeps the boss upright whatever its movement direction.
		m_fRotationAngle = 0.0f;
	}
}
