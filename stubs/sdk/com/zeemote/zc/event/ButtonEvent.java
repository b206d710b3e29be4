/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): a button press
 * or release on the stand-in controller.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class ButtonEvent extends ControllerEvent
{
	private final int m_nButtonID;

	public ButtonEvent(Controller controller, int nButtonID)
	{
		super(controller);
		m_nButtonID = nButtonID;
	}

	public int getButtonID()
	{
		return m_nButtonID;
	}
}
