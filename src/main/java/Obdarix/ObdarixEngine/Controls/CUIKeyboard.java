/*
 * Keyboard control method: translateMessage records Android key events into a CUIKeyboardData,
 * buttonPressed checks each button's one or two keycodes against that state, and update clears the
 * interaction flag once no key is held. Buttons are made in the constructor and given their
 * keycodes later through setButton.
 */
package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Util.CDefines;

import android.view.KeyEvent;

public final class CUIKeyboard extends CUIBase
{


  private CUIKeyboardData m_Data; // keyboard state (pressed keys and modifiers)

  public CUIKeyboard() {
    super();

    // 1 = keyboard control type
    m_nControlType = CDefines.UI_KEYBOARD;

    // create data
    m_Data = new CUIKeyboardData();

    // create an empty button array for this controls
    // each control needs this to initate the buttons at startup

    m_Buttons = new CUIButton[CDefines.UI_NUM_BUTTONS];

    // Each id gets a keyboard button with both codes at -1, so buttonPressed gives false until
    // setButton assigns a code.
    for(int i=0; i<CDefines.UI_NUM_BUTTONS; i++) {
      m_Buttons[i] = new CUIButton(m_nControlType);
    }


  }

  public void translateMessage(KeyEvent event) {

    int nAction = event.getAction();
    int nKeyCode = event.getKeyCode();
    // ignore key codes outside the tracked key range
    boolean bTracked = nKeyCode >= 0 && nKeyCode < m_Data.m_nNumKeys;
    if(nAction == KeyEvent.ACTION_DOWN && bTracked) {

      // The first-press flag is true only on the event that takes a key from up to down; repeated
      // down events while it is held set it back to false.
      if (m_Data.m_bKeys[nKeyCode] == false) {
        m_Data.m_bFirstPress[nKeyCode] = true;
      }
      else {
        m_Data.m_bFirstPress[nKeyCode] = false;
      }
      m_Data.m_bKeys[nKeyCode] = true;
      setInteraction(true);
    }
    else if(nAction == KeyEvent.ACTION_UP && bTracked) {
      m_Data.m_bKeys[nKeyCode] = false;
      m_Data.m_bFirstPress[nKeyCode] = false;
    }


    // Modifier flags are refreshed on every event, tracked key or not, and a held modifier also
    // marks interaction.
    if(event.isAltPressed()) {
      m_Data.m_bAltPressed = true;
      setInteraction(true);
    }
    else {
      m_Data.m_bAltPressed = false;
    }

    if(event.isShiftPressed()) {
      m_Data.m_bShiftPressed = true;
      setInteraction(true);
    }
    else {
      m_Data.m_bShiftPressed = false;
    }

    if(event.isSymPressed()) {
      m_Data.m_bSymPressed = true;
      setInteraction(true);
    }
    else {
      m_Data.m_bSymPressed = false;
    }



  }


  public CUIKeyboardData getData() {
    return m_Data;
  }


  @Override
  public void setButton(byte nButton, CUIButton button)
  {
    // Only the two keycodes are copied; nButton has to be a valid button id since it is not range
    // checked here.
    m_Buttons[nButton].m_nCode = button.m_nCode;
    m_Buttons[nButton].m_nCode2 = button.m_nCode2;
  }


  @Override
  public boolean buttonPressed(byte nButton)
  {

    boolean bRes = false;
    // Pressed when either key is held, each -1 code being skipped; a disabled button gives false.
    // E.g. codes A and SPACE with only SPACE held give true.
    if (m_Buttons[nButton].isEnabled())
    {

      if (m_Buttons[nButton].m_nCode != -1)
      {
        bRes = m_Data.m_bKeys[m_Buttons[nButton].m_nCode];
      }

      if (m_Buttons[nButton].m_nCode2 != -1)
      {
        if ((bRes == true) ||(m_Data.m_bKeys[m_Buttons[nButton].m_nCode2] == true))
        {
          bRes = true;
        }
        else
        {
          bRes = false;
        }

      }
    }
    return bRes;
  }


  @Override
  public void destroy()
  {
    // After this m_Data is null, so translateMessage, buttonPressed and update can no longer be
    // called.
    m_Data.destroy();
    m_Data = null;

  }

  @Override
  public void update() {

    // interaction lasts while any key is held
    for(int i=0; i<m_Data.m_nNumKeys; i++) {
      // Only m_bKeys is scanned, so held modifiers alone do not keep interaction on.
      if (m_Data.m_bKeys[i] == true) return;
    }

    setInteraction(false);

  }
}
