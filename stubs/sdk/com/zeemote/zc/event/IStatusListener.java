/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): the listener of
 * the controller's connection state.
 */
package com.zeemote.zc.event;

public interface IStatusListener
{
	void batteryUpdate(BatteryEvent e);

	void connected(ControllerEvent e);

	void disconnected(DisconnectEvent e);
}
