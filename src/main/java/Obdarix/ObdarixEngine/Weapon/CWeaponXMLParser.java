package Obdarix.ObdarixEngine.Weapon;

import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CVector2D;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one CWeaponData from a weapon XML file (grammar: see CXMLWeaponReader).
 * Elements are matched by local name, trimmed and case-insensitive; element text is ignored.
 */
class CWeaponXMLParser extends DefaultHandler
{
	private CWeaponData m_WeaponData;
	
	CWeaponXMLParser()
	{
		m_WeaponData = new CWeaponData();
	}
	
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		if (name.trim().equalsIgnoreCase("weapon"))
		{
			m_WeaponData.m_sName = atts.getValue("name");
		}
		
		// One projectile level; levels are numbered in the order they appear
		if (name.trim().equalsIgnoreCase("projectile"))
		{
			CWeaponProjectileData projectile = new CWeaponProjectileData();
			projectile.m_iWeaponID = Integer.valueOf(atts.getValue("weapon_id"));
			projectile.m_sSpriteNameID = atts.getValue("sprite");
			projectile.m_sEntityName = atts.getValue("entity");
			CVector2D vecSize = CMath2D.getVector2DFromXMLAttribute(atts, "sprite_size");
			projectile.m_iSpriteWidth = (int) vecSize.getX();
			projectile.m_iSpriteHeight = (int) vecSize.getY();
			projectile.m_iDamage = Integer.valueOf(atts.getValue("damage"));
			projectile.m_iFireIntervalMillisec = Integer.valueOf(atts.getValue("fire_interval"));
			// A missing vector is logged by CMath2D and stays (0,0): owners change these in place.
			CVector2D vecVelocity = CMath2D.getVector2DFromXMLAttribute(atts, "velocity");
			if (vecVelocity != null)
				projectile.m_vecVelocity = vecVelocity;
			CVector2D vecAcc = CMath2D.getVector2DFromXMLAttribute(atts, "acceleration");
			if (vecAcc != null)
				projectile.m_vecAcc = vecAcc;
			projectile.m_sSndFile = atts.getValue("sound_file");
			
			m_WeaponData.m_Projectiles.add(projectile);
		}
		
		// One beam level; levels are numbered in the order they appear
		if (name.trim().equalsIgnoreCase("beam"))
		{
			CWeaponBeamData beam = new CWeaponBeamData();
			beam.m_iWeaponID = Integer.valueOf(atts.getValue("weapon_id"));
			beam.m_sSpriteNameID = atts.getValue("sprite");
			beam.m_sBeamEntityName = atts.getValue("entity");
			CVector2D vecSize = CMath2D.getVector2DFromXMLAttribute(atts, "sprite_size");
			beam.m_iSpriteWidth = (int) vecSize.getX();
			beam.m_iSpriteHeight = (int) vecSize.getY();
			beam.m_iDamage = Integer.valueOf(atts.getValue("damage"));
			String sActiveTime = atts.getValue("active_time");
			if (sActiveTime != null)
				beam.m_lBeamActiveTime = Long.valueOf(sActiveTime);
			beam.m_sSndFile = atts.getValue("sound_file");
			
			m_WeaponData.m_Beams.add(beam);
		}
	}
	
	public CWeaponData getWeaponData()
	{
		return m_WeaponData;
	}
}
