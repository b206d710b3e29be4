package Obdarix.ObdarixEngine.Weapon;

/**
 * One level of a beam weapon, as read from a "beam" element of the weapon XML.
 */
public class CWeaponBeamData
{
	public int		m_iWeaponID = -1;
	/** static sprite, else animated texture, the beam is drawn with */
	public String	m_sSpriteNameID = null;
	/** entity whose animated particle draws the beam and collides */
	public String	m_sBeamEntityName = null;
	public int		m_iSpriteWidth = 0;
	public int		m_iSpriteHeight = 0;
	/** damage per second of contact */
	public int		m_iDamage = 0;
	/** how long one shot keeps the beam on, in ms (0: until switched off) */
	public long		m_lBeamActiveTime = 0;
	public String	m_sSndFile = null;
	/** -1 until the weapon resolves m_sSndFile in setupSpriteIDs */
	public int		m_iSndID = -1;
	
	public String toString()
	{
		return ("beam id " + m_iWeaponID + " sprite " + m_sSpriteNameID + " entity " + m_sBeamEntityName + " " +
				m_iSpriteWidth + "x" + m_iSpriteHeight + " damage/s " + m_iDamage + " active " + m_lBeamActiveTime);
	}
}
