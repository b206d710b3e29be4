/*
 * Holds one trackball sample: position, time, pressure, press state and action; init() zeroes
 * everything and sets the action to -1.
 */
package Obdarix.ObdarixEngine.Controls;

public final class CUITrackballData
{
	public float m_flY;
	public float m_flX;
	public long m_nTime;
	public float m_flPressure;
	public boolean m_bPressed;
	public int m_nAction;

	public CUITrackballData()
	{
		init();
	}

	public void init()
	{
		m_flY=0.0f;
		m_flX=0.0f;
		m_nTime=0;
		m_flPressure=0.0f;
		m_bPressed=false;
		m_nAction=-1;
	}
}
