package Obdarix.ObdarixEngine.Weapon;

import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Loads a weapon's raw XML resource (res/raw/weapon_*.xml) and parses it into a new CWeaponData
 * with CWeaponXMLParser. Every reader parses the file again: owners change the data in place, so
 * two weapons never share it.
 * 
 * Grammar (elements matched by local name; attributes lower_snake_case; vectors "x y"):
 * 
 * <weapon name="Blaster">             root; name is the readable name the HUD shows
 *   <projectile                       one per weapon level, in level order (first = level 0)
 *     weapon_id="0"                   0..9 primary weapons, 100..104 enemy-only, 2000+ specials
 *     sprite="sprite_blaster_1"       static sprite (enemy owners look up name + "_enemy")
 *     entity="entity_emp"             optional: entity drawn instead of the sprite (EMP)
 *     sprite_size="8 16"              drawn size in pixels, also the collision box
 *     damage="10"                     health one hit takes
 *     fire_interval="250"             ms between shots
 *     velocity="0 480"                units per second, y up
 *     acceleration="0 0"              units per second squared
 *     sound_file="sfx_blaster"/>      raw sound name (loaded by resources_common)
 *   <beam                             one per weapon level, in level order
 *     weapon_id="6"
 *     sprite="sprite_laser_beam"      static sprite, else animated texture name
 *     entity="entity_laser_beam"      entity whose animated particle draws the beam and collides
 *     sprite_size="16 64"
 *     damage="200"                    health taken per second of contact
 *     active_time="1500"              optional: ms one shot keeps the beam on (steal weapon)
 *     sound_file="sfx_laser_beam"/>
 * </weapon>
 * 
 * A file holds projectile levels or beam levels, not both.
 */
public class CXMLWeaponReader
{
	private CWeaponData m_WeaponData;
	
	public CXMLWeaponReader(Resources androidResource, int iResID)
	{
		m_WeaponData = null;
		
		CLog.log("CXMLWeaponReader:: loading xml res "+iResID);
		
		InputStream inputStreamXML = androidResource.openRawResource(iResID);
		readXML(new InputSource(inputStreamXML));
	}
	
	/**
	 * A missing file is logged and leaves getWeaponData() null, which entity data takes as "no
	 * weapon".
	 */
	public CXMLWeaponReader(Resources androidResource, String sResFilename, String sPackage)
	{
		m_WeaponData = null;
		
		int iResID = androidResource.getIdentifier(sResFilename, "raw", sPackage);
		if (iResID != 0)
		{
			InputStream inputStreamXML = androidResource.openRawResource(iResID);
			readXML(new InputSource(inputStreamXML));
		}
		else
		{
			CLog.log("CXMLWeaponReader: "+sPackage+": "+sResFilename+" not found");
		}
	}
	
	/**
	 * Parse errors are printed and not rethrown, so m_WeaponData holds the levels read up to that
	 * point.
	 */
	public void readXML(InputSource inputSrc)
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		XMLReader xr;
		
		CWeaponXMLParser weapon_parser = new CWeaponXMLParser();
		
		try
		{
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			
			xr.setContentHandler(weapon_parser);
			xr.parse(inputSrc);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		m_WeaponData = weapon_parser.getWeaponData();
		
		CLog.log("Loaded weapon \n" + m_WeaponData.toString());
	}
	
	public CWeaponData getWeaponData()
	{
		return m_WeaponData;
	}
}
