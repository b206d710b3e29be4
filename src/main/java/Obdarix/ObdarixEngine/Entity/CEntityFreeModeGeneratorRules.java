/*
 * Holds the ranges a free-mode generator may draw from: velocity, hover distance and sine
 * amplitude, each kept as a minimum, a maximum and their span, plus the movement type codes that
 * are permitted.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Util.CDefines;

public class CEntityFreeModeGeneratorRules
{
	private static final float MAX_MOVEMENT_SPEED		= 60.0F;

	private static final float MIN_HOVER_DISTANCE		= 64.0F;
	private static final float MIN_MOVEMENT_SPEED		= 20.0F;

	/**
	 * These screen-width defaults are read once, when the class is initialised.
	 */
	private static final float MAX_HOVER_DISTANCE		= CDefines.GAME_SCREEN.getWidth();
	

	private static final float MIN_SINUS_AMPLITUDE		= CDefines.GAME_SCREEN.getWidth()/4.0F;
	private static final float MAX_SINUS_AMPLITUDE		= CDefines.GAME_SCREEN.getWidth();

	
	//Public variables
	public byte m_nAllowedMovements[]= null;
	
	public float m_fMaxVelocity		= MAX_MOVEMENT_SPEED;
	public float m_fMinVelocity		= MIN_MOVEMENT_SPEED;
	/**
	 * The span is max minus min: 60 - 20 = 40 with the defaults.
	 */
	public float m_fRandVelocity	= MAX_MOVEMENT_SPEED - MIN_MOVEMENT_SPEED;

	public float m_fMinDistance		= MIN_HOVER_DISTANCE;
	public float m_fMaxDistance		= MAX_HOVER_DISTANCE;
	public float m_fRandDistance	= MAX_HOVER_DISTANCE - MIN_HOVER_DISTANCE;
	
	public float m_fMinSinAmplitude		= MIN_SINUS_AMPLITUDE;
	public float m_fMaxSinAmplitude		= MAX_SINUS_AMPLITUDE;
	public float m_fRandSinAmplitude	= MAX_SINUS_AMPLITUDE - MIN_SINUS_AMPLITUDE;
	
	
	public void setAllowedMovements(byte[] nAllowedMovements)
	{
		// Cloning means later edits to the caller's array do not change the allowed set.
		m_nAllowedMovements = nAllowedMovements.clone();
	}
	
	
	public void setAllowedVelocity(Float fMin, Float fMax)
	{
		m_fMinVelocity = fMin;
		m_fMaxVelocity = fMax;
		// The span is recomputed whenever the bounds change, so all three stay consistent; a null
		// Float argument throws on unboxing.
		m_fRandVelocity = m_fMaxVelocity - m_fMinVelocity;
	}
	
	public void setAllowedDistance(Float fMin, Float fMax)
	{
		m_fMinDistance = fMin;
		m_fMaxDistance = fMax;
		m_fRandDistance = m_fMaxDistance - m_fMinDistance;
	}	
	
	public void setAllowedSinusAmplitude(Float fMin, Float fMax)
	{
		m_fMinSinAmplitude = fMin;
		m_fMaxSinAmplitude = fMax;
		m_fRandSinAmplitude = m_fMaxSinAmplitude - m_fMinSinAmplitude;
	}
	
	public boolean allowMovement(byte nMoveType)
	{
		boolean bAllowed = false;
		// This needs setAllowedMovements to have been called first, because the array starts as
		// null.
		for (byte move : m_nAllowedMovements)
		{
			if (move == nMoveType)
			{
				bAllowed = true;
				break;
			}
		}
		return bAllowed;
	}
}
