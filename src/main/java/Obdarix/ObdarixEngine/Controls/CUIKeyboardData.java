/*
 * Key state for CUIKeyboard: a held flag and a first-press flag for each keycode, plus three
 * modifier flags.
 */
package Obdarix.ObdarixEngine.Controls;

import android.view.KeyEvent;

/*
   struct representing keyboard data
*/

public class CUIKeyboardData
{

  public int m_nNumKeys;
  public boolean m_bAltPressed;
  public boolean m_bSymPressed;
  public boolean m_bShiftPressed;

  public boolean[] m_bKeys;
  public boolean[] m_bFirstPress;


  public CUIKeyboardData()
  {
    // The arrays cover codes 0 to getMaxKeyCode()-1; the maximum code itself falls outside, and
    // CUIKeyboard ignores it.
    m_nNumKeys = KeyEvent.getMaxKeyCode();

    m_bKeys = new boolean[m_nNumKeys];
    m_bFirstPress = new boolean[m_nNumKeys];

    init();


  }

  public void init()
  {
    m_bAltPressed = false;
    m_bSymPressed = false;
    m_bShiftPressed = false;

    for(int i=0; i<m_nNumKeys; i++) {
      m_bFirstPress[i] = m_bKeys[i] = false;
    }

  }

  public void destroy()
  {
    m_bKeys = null;

  }


}
