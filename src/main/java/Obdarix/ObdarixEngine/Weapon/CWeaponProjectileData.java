package Obdarix.ObdarixEngine.Weapon;

import Obdarix.ObdarixEngine.Math.CVector2D;

/**
 * One level of a projectile weapon, as read from a "projectile" element of the weapon XML. Owners
 * change these values in place (enemies turn them around), so every reader builds its own.
 */
public class CWeaponProjectileData
{
	public int			m_iWeaponID = -1;
	/** static sprite the projectiles are drawn with */
	public String		m_sSpriteNameID = null;
	/** entity the weapon draws instead of sprites, where it uses one (EMP) */
	public String		m_sEntityName = null;
	public int			m_iSpriteWidth = 0;
	public int			m_iSpriteHeight = 0;
	public int			m_iDamage = 0;
	public int			m_iFireIntervalMillisec = 0;
	/** units per second, y up */
	public CVector2D	m_vecVelocity = new CVector2D();
	/** units per second squared */
	public CVector2D	m_vecAcc = new CVector2D();
	public String		m_sSndFile = null;
	/** -1 until the weapon resolves m_sSndFile in setupSpriteIDs */
	public int			m_iSndID = -1;
	
	public String toString()
	{
		return ("projectile id " + m_iWeaponID + " sprite " + m_sSpriteNameID + " " + m_iSpriteWidth + "x" + m_iSpriteHeight +
				" damage " + m_iDamage + " interval " + m_iFireIntervalMillisec + " vel " + m_vecVelocity + " acc " + m_vecAcc);
	}
}
