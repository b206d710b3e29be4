package Obdarix.ObdarixEngine.Weapon;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;

import android.content.res.Resources;

/**
 * Base of all weapons: holds the weapon's data (one entry per level), the current level and the
 * position it fires from. Not an entity: its owner positions, updates and fires it.
 */
public abstract class CWeapon
{
	protected CWeaponData	m_WeaponData;
	protected int			m_iWeaponLevel = 0;
	protected CVector2D		m_vecPos = new CVector2D();
	
	/**
	 * The data is used as given, not copied: owners that adapt it (enemies) change it in place.
	 */
	public CWeapon(CWeaponData weaponData)
	{
		m_WeaponData = weaponData;
	}
	
	public CWeapon(Resources androidRes, int iResID)
	{
		this(new CXMLWeaponReader(androidRes, iResID).getWeaponData());
	}
	
	public CWeapon(Resources androidRes, String sResFilename, String sResPackagename)
	{
		this(new CXMLWeaponReader(androidRes, sResFilename, sResPackagename).getWeaponData());
	}
	
	/**
	 * Fires from vecPos if the weapon is ready; returns true when it fired.
	 */
	public abstract boolean fire(CVector2D vecPos);
	
	/**
	 * Advances the weapon by lDt ms and puts what it draws into the render buffer.
	 */
	public abstract void update(long lDt, CRenderJobBuffer renderBuffer);
	
	/**
	 * Looks up the sprites, entities and sounds the data names; runs once the resources are loaded.
	 */
	public abstract void setupSpriteIDs(CSpriteManager spriteManager, CAnimationManager animManager);
	
	/**
	 * Applies a hit of this weapon to the entity.
	 */
	public abstract void onHit(CEntity entityHit);
	
	/**
	 * Applies the data of a level. Subclasses extend it and call this first.
	 */
	public void updateWeaponParams(int iWeaponLevel)
	{
		m_iWeaponLevel = iWeaponLevel;
	}
	
	public void setWeaponLevel(int iWeaponLevel)
	{
		updateWeaponParams(iWeaponLevel);
	}
	
	/**
	 * Switches a weapon on or off when its owner changes weapons. Projectiles already fired fly on,
	 * so there is nothing to do here; beams override it.
	 */
	public void setActive(boolean bActive)
	{
	}
	
	public void setPosition(float fX, float fY)
	{
		m_vecPos.setXY(fX, fY);
	}
	
	/**
	 * The readable name from the data, with the level (from 1) when the weapon has several.
	 */
	public String toString()
	{
		int iNumLevels = Math.max(m_WeaponData.m_Projectiles.size(), m_WeaponData.m_Beams.size());
		if (iNumLevels > 1)
			return (m_WeaponData.m_sName + " " + (m_iWeaponLevel + 1));
		return m_WeaponData.m_sName;
	}
}
