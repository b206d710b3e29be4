/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): a battery
 * report. The stand-in controller has no battery and never raises one; the type is only a
 * parameter of IStatusListener.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class BatteryEvent extends ControllerEvent
{
	public BatteryEvent(Controller controller)
	{
		super(controller);
	}
}
