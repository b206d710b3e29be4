/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): the controller,
 * played plainly with no Bluetooth. It starts disconnected and keeps the listeners it is given.
 * The host (the stand-in connection screen, or a test) plays the device through connect(),
 * moveJoystick(), pressButton() and releaseButton(), which build the events and hand them to the
 * listeners at once, on the calling thread.
 */
package com.zeemote.zc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

public class Controller
{
	private final Configuration m_Configuration = new Configuration();
	private final List<IStatusListener> m_StatusListeners = new ArrayList<IStatusListener>();
	private final List<IButtonListener> m_ButtonListeners = new ArrayList<IButtonListener>();
	private final List<IJoystickListener> m_JoystickListeners = new ArrayList<IJoystickListener>();
	private boolean m_bConnected = false;

	/** nID names the controller slot; the stand-in has one device and no side effects here. */
	public Controller(int nID)
	{
	}

	public boolean isConnected()
	{
		return m_bConnected;
	}

	public Configuration getConfiguration()
	{
		return m_Configuration;
	}

	public void addStatusListener(IStatusListener listener)
	{
		m_StatusListeners.add(listener);
	}

	public void addButtonListener(IButtonListener listener)
	{
		m_ButtonListeners.add(listener);
	}

	public void addJoystickListener(IJoystickListener listener)
	{
		m_JoystickListeners.add(listener);
	}

	public void removeStatusListener(IStatusListener listener)
	{
		m_StatusListeners.remove(listener);
	}

	public void removeButtonListener(IButtonListener listener)
	{
		m_ButtonListeners.remove(listener);
	}

	public void removeJoystickListener(IJoystickListener listener)
	{
		m_JoystickListeners.remove(listener);
	}

	/** Host: the device connects; status listeners hear connected. Does nothing if connected. */
	public void connect()
	{
		if (m_bConnected)
			return;
		m_bConnected = true;
		ControllerEvent e = new ControllerEvent(this);
		for (IStatusListener listener : new ArrayList<IStatusListener>(m_StatusListeners))
			listener.connected(e);
	}

	/** Drops the connection; status listeners hear disconnected. Does nothing if not connected. */
	public void disconnect() throws IOException
	{
		if (!m_bConnected)
			return;
		m_bConnected = false;
		DisconnectEvent e = new DisconnectEvent(this);
		for (IStatusListener listener : new ArrayList<IStatusListener>(m_StatusListeners))
			listener.disconnected(e);
	}

	/** Host: the joystick moves to raw (nRawX, nRawY), each -127..127 with 0 centred. */
	public void moveJoystick(int nRawX, int nRawY)
	{
		JoystickEvent e = new JoystickEvent(this, nRawX, nRawY);
		for (IJoystickListener listener : new ArrayList<IJoystickListener>(m_JoystickListeners))
			listener.joystickMoved(e);
	}

	/** Host: button nButtonID (0..3 are labelled) goes down. */
	public void pressButton(int nButtonID)
	{
		ButtonEvent e = new ButtonEvent(this, nButtonID);
		for (IButtonListener listener : new ArrayList<IButtonListener>(m_ButtonListeners))
			listener.buttonPressed(e);
	}

	/** Host: button nButtonID goes up. */
	public void releaseButton(int nButtonID)
	{
		ButtonEvent e = new ButtonEvent(this, nButtonID);
		for (IButtonListener listener : new ArrayList<IButtonListener>(m_ButtonListeners))
			listener.buttonReleased(e);
	}
}
