package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CLog;

import java.io.Serializable;

/**
 * Movement parameters for one entity. clone() gives a shallow copy, so the copy shares the
 * direction, target, enter position and path array objects.
 */
public class CEntityMovementData implements Cloneable, Serializable
{
	// Type of movement for this entity
	public byte m_nMovementType;
	// General velocity value for this entity, different velocities can be specified in case of complex movements
	public float m_fVelocity;
	
	// Direction vector for the movement
	public CVector2D m_vecDirection;
	
	// Target position. This position is used by some entities that have special kinds of movement (i.e. homing bullets, enemies that move towards the player and eventually attack him)
	public CVector2D m_vecTarget;
	
	// Distance to target
	public float m_fDistance; 
	
	// Angle between the movement direction and say another direction (i.e. the horizontal axis)
	public float m_flAngleValue;
	
	// Stuff used in the case of multipoint movement: num points specified, index of the current point, array of points describing the path
	public int m_iNumPoints; 
	public int m_iCurrPathPointIdx;
	public CVector2D[] m_vecPathPoints;
	
	// Stuff used for multipoint
	public boolean m_bReturnToFirstPoint;
	public int m_iNextPointIdx;
	
	// Value for defining how big a sinusoidal wave can be 
	public float m_fPeriodDistance;
	
	// Amplitude value (for sinusoidal)
	public float m_fAmplitude;
	
	// Used for sinusoidal movement with horizontal wave
	public boolean m_bMoveLeft;
	
	// Indicates if this entity is moving down or up or if it's moving static (or left/right)
	public boolean m_bMoveDown;
	
	// This is just to indicate that this entity is showing up in the screen from one of the screen's sides
	public boolean m_bVerticalMovement; 
	
	// When the entity shows up on the screen, it might have an entering position and it will try to reach that position (used in free mode generation of entities)
	public CVector2D m_vecEnterScreenPos;
	
	public CEntityMovementData()
	{
		m_nMovementType = 0;
		m_fVelocity = 0.0f;
		m_vecDirection = null;
		m_vecTarget = null;
		m_fDistance = 0.0f; 
		// Angle and amplitude start at 1 rather than 0, and entities default to vertical entry.
		m_flAngleValue = 1.0f;
		m_iNumPoints = 0; 
		m_iCurrPathPointIdx = 0;
		m_vecPathPoints = null;
		m_bReturnToFirstPoint = false;
		m_iNextPointIdx = 0;
		m_fPeriodDistance = 0.0f;
		m_fAmplitude = 1.0f;
		m_bMoveLeft = false;
		m_bMoveDown = false;
		m_bVerticalMovement = true;
		m_vecEnterScreenPos = null;
	}
	
	/**
	 * Allocates a new empty path of iNumPoints slots, drops any earlier points and resets the
	 * write index to 0.
	 */
	public void setNumPathPoints(int iNumPoints)
	{
		m_iNumPoints = iNumPoints;
		m_vecPathPoints = new CVector2D[iNumPoints];
		m_iCurrPathPointIdx = 0;
	}
	
	/**
	 * Each call fills the next slot, so at most m_iNumPoints calls fit. If only m_iNumPoints was
	 * set, the array is allocated here on first use.
	 */
	public void addPathPoint(CVector2D vecPathPoint)
	{
		if (m_vecPathPoints == null)
		{
			if (m_iNumPoints > 0)
			{
				setNumPathPoints(m_iNumPoints);
			}
			else
			{
				CLog.log("CEntityMovementData:addPathPoint error - num path points not set");
				return;
			}
		}
		
		// m_iCurrPathPointIdx is the write cursor while filling and ends up equal to the number of
		// points added.
		m_vecPathPoints[m_iCurrPathPointIdx] = vecPathPoint;
		
		// Next point
		m_iCurrPathPointIdx++;
	}
	
	@Override
	public String toString()
	{
		return "CEntityMovementData:: type= "+m_nMovementType+" vel="+m_fVelocity;
	}
	
	@Override
	public Object clone() 
	{
		Object o = null; 
		try 
		{ 
			// Object.clone copies field values, so array and vector fields are shared, not
			// duplicated.
			o = super.clone();
		} 
		catch(CloneNotSupportedException e) 
		{ 
			
		} 
		
		return o; 
	} 
	
}
