package Obdarix.ObdarixEngine.Weapon;

import java.util.Vector;

/**
 * The levels of one weapon as read from its XML file: projectile levels or beam levels, each
 * indexed by weapon level.
 */
public class CWeaponData
{
	/** readable name, shown by the HUD */
	public String							m_sName = "";
	public Vector<CWeaponProjectileData>	m_Projectiles = new Vector<CWeaponProjectileData>();
	public Vector<CWeaponBeamData>			m_Beams = new Vector<CWeaponBeamData>();
	
	public String toString()
	{
		return ("Weapon: " + m_sName + " , projectiles: " + m_Projectiles + " , beams: " + m_Beams);
	}
}
