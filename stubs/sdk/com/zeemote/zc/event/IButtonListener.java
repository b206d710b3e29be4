/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): the listener of
 * the controller's buttons.
 */
package com.zeemote.zc.event;

public interface IButtonListener
{
	void buttonPressed(ButtonEvent e);

	void buttonReleased(ButtonEvent e);
}
