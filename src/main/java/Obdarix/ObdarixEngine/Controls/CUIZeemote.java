package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Util.CDefines;

/**
 * Four buttons, IDs 0..3, plus a joystick, fed by the translate*Message calls.
 */
public final class CUIZeemote
{
	private CUIZeemoteData m_Data;
	private boolean m_bInteraction;
	private boolean m_bResetPending;

	public CUIZeemote()
	{
		m_bInteraction = false;
		m_Data = new CUIZeemoteData();

		noInteraction();
	}

	private void noInteraction()
	{
		m_Data.init();
		m_bResetPending = false;
	}

	public boolean isInteraction()
	{
		return m_bInteraction;
	}

	public void setInteraction(boolean bInteraction)
	{
		m_bInteraction = bInteraction;
	}

	public void translateButtonMessage(int nID, boolean bPressed, String label)
	{
		if(nID >= 0 && nID < CDefines.UI_ZEEMOTE_NUM_BUTTONS)
		{
			m_Data.m_bButtons[nID] = bPressed;
			// A press is a tap until the next update().
			if(bPressed) m_Data.m_bTap[nID] = true;

			// A release clears interaction only if no other button is held and the joystick is
			// centred.
			if(bPressed) setInteraction(true);
			else if(m_Data.m_flX == 0.0f && m_Data.m_flY == 0.0f && !m_Data.m_bButtons[0] && !m_Data.m_bButtons[1] &&
				!m_Data.m_bButtons[2] && !m_Data.m_bButtons[3]) setInteraction(false);

			// isPressed(String) and isTapped(String) compare labels with ==, so they must get the
			// same String instance stored here.
			m_Data.m_Labels[nID] = label;
		}
	}

	public void translateJoystickMessage(float flX, float flY)
	{
		m_Data.m_flX = flX;
		m_Data.m_flY = flY;
		
		setInteraction(true);
	}

	/** Get function.
	 * Get the Zeemote data */ 
	public CUIZeemoteData getData()
	{
		return m_Data;
	}

	/** Pressed? function.
	 * Return true if the button is pressed
	 * @param nID The button ID
	 */
    public boolean isPressed(int nID)
	{
		return ((nID >= 0 && nID < CDefines.UI_ZEEMOTE_NUM_BUTTONS) ? m_Data.m_bButtons[nID] : false);
    }

	public boolean isPressed(String label)
	{
		//calc button ID
		int nID = 0;
		for(; nID < CDefines.UI_ZEEMOTE_NUM_BUTTONS; nID++)
			if(m_Data.m_Labels[nID] == label)
				break;
		if(nID == CDefines.UI_ZEEMOTE_NUM_BUTTONS) return false;

		return m_Data.m_bButtons[nID];
    }

	/** Tapped? function.
	 * Return true if the button have been tapped
	 * @param nID The button ID
	 */
    public boolean isTapped(int nID)
	{
		return ((nID >= 0 && nID < CDefines.UI_ZEEMOTE_NUM_BUTTONS) ? m_Data.m_bTap[nID] : false);
    }

	public boolean isTapped(String label)
	{
		//calc button ID
		int nID = 0;
		for(; nID < CDefines.UI_ZEEMOTE_NUM_BUTTONS; nID++)
			if(m_Data.m_Labels[nID] == label)
				break;
		if(nID == CDefines.UI_ZEEMOTE_NUM_BUTTONS) return false;

		return m_Data.m_bTap[nID];
    }

	public float getUnitaryX()
	{
		// Scales the raw value by 1/100. For example, 50 gives 0.5.
		return m_Data.m_flX/CDefines.UI_ZEEMOTE_MAX_JOYSTICK_COORD;
	}

	public float getUnitaryY()
	{
		return m_Data.m_flY/CDefines.UI_ZEEMOTE_MAX_JOYSTICK_COORD;
	}

	public void update()
	{
		for(int i=0; i < CDefines.UI_ZEEMOTE_NUM_BUTTONS; i++) m_Data.m_bTap[i] = false;

		//if a button is pressed, don't do a check
		for(int i=0; i < CDefines.UI_ZEEMOTE_NUM_BUTTONS; i++) if(m_Data.m_bButtons[i]) return;

		if (m_Data.m_flX == 0.0f && m_Data.m_flY == 0.0f) setInteraction(false);
	}
}
