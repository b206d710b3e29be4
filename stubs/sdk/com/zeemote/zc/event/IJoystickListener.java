/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): the listener of
 * the controller's joystick.
 */
package com.zeemote.zc.event;

public interface IJoystickListener
{
	void joystickMoved(JoystickEvent e);
}
