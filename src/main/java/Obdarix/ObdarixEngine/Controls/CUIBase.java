/*
 * Base for control methods: holds the per-id button array that each subclass fills, an interaction
 * flag and the control type, and declares the update, setButton, buttonPressed and destroy
 * operations each control method provides.
 */
package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Util.CDefines;

public abstract class CUIBase
{
  // 9 = no control type
  protected byte m_nControlType = CDefines.UI_NONE;

  protected CUIButton[] m_Buttons; // buttons for this controls

  private boolean m_bInteraction = false;

  public boolean isInteraction() {
    return m_bInteraction;
  }

  public void setInteraction(boolean m_bInteraction) {
    this.m_bInteraction = m_bInteraction;
  }

  public byte getControlType() {
    return m_nControlType;
  }


  /**
   * Ids outside 0 to UI_NUM_BUTTONS-1 give null instead of an index error.
   */
  public CUIButton getButton(byte nButtonID) {
    if (nButtonID >= 0 && nButtonID < CDefines.UI_NUM_BUTTONS) {
      return m_Buttons[nButtonID];
    }
    return null;
  }


  public abstract void update();

  public abstract void setButton(byte nButton, CUIButton button);

  public abstract boolean buttonPressed(byte nButton);

  public abstract void destroy();


}
