/*
 * Stores the joystick coordinates and the per-button held, tapped and label arrays, each sized by
 * CDefines.UI_ZEEMOTE_NUM_BUTTONS; init() clears the flags, sets every label to an empty string
 * and centres the stick.
 */
package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Util.CDefines;

public final class CUIZeemoteData
{
	public float m_flX;
	public float m_flY;
	public boolean[] m_bButtons;
	public boolean[] m_bTap;
	public String[] m_Labels;

	public CUIZeemoteData()
	{
		m_flX = m_flY = 0.0f;
		m_bButtons = new boolean[CDefines.UI_ZEEMOTE_NUM_BUTTONS];
		m_bTap = new boolean[CDefines.UI_ZEEMOTE_NUM_BUTTONS];
		m_Labels = new String[CDefines.UI_ZEEMOTE_NUM_BUTTONS];
		// init() must come after the allocations because it writes into all three arrays.
		init();
	}

	public void init()
	{
		for(byte i=0; i<CDefines.UI_ZEEMOTE_NUM_BUTTONS; i++)
        {
		    m_bButtons[i] = false;
		    m_bTap[i] = false;
			m_Labels[i] = "";
        }
		m_flY = m_flX = 0.0f;
	}
}
