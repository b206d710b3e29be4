/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): a joystick move
 * on the stand-in controller. Each raw axis runs from -127 to 127 (0 is centred); getScaledX/Y
 * map that range linearly onto [min, max], clamping raw values outside it.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class JoystickEvent extends ControllerEvent
{
	private static final int RAW_MIN = -127;
	private static final int RAW_MAX = 127;

	private final int m_nRawX;
	private final int m_nRawY;

	public JoystickEvent(Controller controller, int nRawX, int nRawY)
	{
		super(controller);
		m_nRawX = nRawX;
		m_nRawY = nRawY;
	}

	public int getScaledX(int nMin, int nMax)
	{
		return scale(m_nRawX, nMin, nMax);
	}

	public int getScaledY(int nMin, int nMax)
	{
		return scale(m_nRawY, nMin, nMax);
	}

	private static int scale(int nRaw, int nMin, int nMax)
	{
		int nClamped = Math.max(RAW_MIN, Math.min(RAW_MAX, nRaw));

		return nMin + Math.round((float) (nClamped - RAW_MIN) * (nMax - nMin) / (RAW_MAX - RAW_MIN));
	}
}
