/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): the event the
 * stand-in controller raises when its connection drops.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class DisconnectEvent extends ControllerEvent
{
	public DisconnectEvent(Controller controller)
	{
		super(controller);
	}
}
