package Obdarix.ObdarixEngine.Weapon;

import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;

import android.content.res.Resources;

/**
 * Weapon that draws one beam from its position. Subclasses build the beam in setupSpriteIDs,
 * which applies the current level itself: no constructor here applies one.
 */
public abstract class CBeamWeapon extends CWeapon
{
	protected CWeaponBeamData	m_CurrentBeam = null;
	protected CVector2D			m_vecTargetPos = new CVector2D();
	
	/**
	 * A beam is not culled, so the screen rect is not kept.
	 */
	public CBeamWeapon(CWeaponData weaponData, CRect screen)
	{
		super(weaponData);
	}
	
	public CBeamWeapon(Resources androidRes, int iResID)
	{
		super(androidRes, iResID);
	}
	
	public CBeamWeapon(Resources androidRes, String sResFilename, String sResPackagename)
	{
		super(androidRes, sResFilename, sResPackagename);
	}
	
	@Override
	public void updateWeaponParams(int iWeaponLevel)
	{
		super.updateWeaponParams(iWeaponLevel);
		m_CurrentBeam = m_WeaponData.m_Beams.elementAt(iWeaponLevel);
	}
	
	/**
	 * Rotation in degrees (counter-clockwise, y up) that turns a beam sprite running along +Y at
	 * vecFrom toward vecTo: 0 straight up, -90 to the right, 90 to the left, 180 or -180 down.
	 */
	protected float getRotAngleToTarget(CVector2D vecFrom, CVector2D vecTo)
	{
		float fDiffX = vecTo.getX() - vecFrom.getX();
		float fDiffY = vecTo.getY() - vecFrom.getY();
		return ((float) Math.toDegrees(Math.atan2(fDiffY, fDiffX)) - 90.0f);
	}
}
