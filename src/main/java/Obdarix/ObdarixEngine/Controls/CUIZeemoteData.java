package Obdarix.ObdarixEngine.Controls;

/**
 * All arrays have fixed length 4, matching the 0..3 ID range checked in CUIZeemote.
 */
public final class CUIZeemoteData
{
	public float m_flX;
	public float m_flY;
	public boolean[] m_bButtons;
	public boolean[] m_bTap;
	public String[] m_Labels;

	public CUIZeemoteData()
	{
		m_flX = m_flY = 0.0f;
		m_bButtons = new boolean[4];
		m_bTap = new boolean[4];
		m_Labels = new String[4];
		// init() writes into the arrays, so they must be allocated before this call.
		init();
	}

	public void init()
	{
		for(byte i=0; i<4; i++)
        {
		    m_bButtons[i] = false;
		    m_bTap[i] = false;
			m_Labels[i] = "";
        }
		m_flY = m_flX = 0.0f;
	}
}
