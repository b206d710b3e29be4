/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): an event from
 * the stand-in controller; the base of its other events. Raised on connect.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class ControllerEvent
{
	private final Controller m_Controller;

	public ControllerEvent(Controller controller)
	{
		m_Controller = controller;
	}

	/** The controller that raised the event. */
	public Controller getController()
	{
		return m_Controller;
	}
}
