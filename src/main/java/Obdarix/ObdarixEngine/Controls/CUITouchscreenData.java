/*
 * Holds per-pointer touch state in parallel arrays indexed by pointer id, each sized to the
 * pointer cap. CUITouchscreen fills them from each MotionEvent and reads them for button, tap and
 * analog checks. init clears everything, and the touchscreen calls it on its next update after an
 * up or cancel.
 */
package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Util.CDefines;

public final class CUITouchscreenData
{
    public boolean[]		m_bActive;
    public float[]			m_flX;
    public float[]			m_flY;
    /**
     * Position from the previous event. An old position of exactly 0,0 on a down action marks that
     * pointer as a tap.
     */
    public float[]			m_flOldX;
    public float[]			m_flOldY;
    public float[]			m_flDistX;
    public float[]			m_flDistY;
    public float[]			m_flDist;
    public float[]			m_flPressure;
    public boolean[]		m_bTap;
    public int				m_nAction;
    public long				m_nTime;

    /**
     * Pointer 0's position at ACTION_DOWN, the start point for the total distance fields.
     */
    public float			m_flFirstX;
    public float			m_flFirstY;
    public float			m_flTotalDist;
    public float			m_flTotalDistX;
    public float			m_flTotalDistY;

    //****************************************************************************************
    public CUITouchscreenData()
    {
    	m_bActive	= new boolean[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flX		= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flY		= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flOldX	= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flOldY	= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flDistX	= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flDistY	= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flDist	= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_flPressure= new float[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	m_bTap 		= new boolean[CDefines.UI_TOUCHSCREEN_MAX_POINTERS];
    	
    	init();
    }
    
    //****************************************************************************************
    public void init()
    {
    	for( byte i=0; i < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++i )
    	{
    		m_bTap[i]	= m_bActive[i]	= false;
    		m_flY[i]	= m_flX[i] 		= 0.0f;
    		m_flOldY[i]	= m_flOldX[i]	= 0.0f;

	   		m_flDist[i]	= m_flDistY[i]	= m_flDistX[i]	= 0.0f;
	   		
	   		m_flPressure[i] = 0.0f;
    	}
    	
    	m_flFirstY		= m_flFirstX = 0.0f;
    	m_flTotalDist	= m_flTotalDistY = m_flTotalDistX = 0.0f;
    	
    	m_nTime			= 0;
    	// A masked action is 0..255, so -1 means no event has been translated yet.
    	m_nAction		= -1;
    }
 }
