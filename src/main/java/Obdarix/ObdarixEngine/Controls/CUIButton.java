package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

public class CUIButton
{

  private byte m_nType = CDefines.UI_NONE;
  private boolean m_bEnabled = true;

  private boolean m_bVisible = true;


  // fill these out depending on UI type

  public CVector2D m_vecBottomLeft ; // left coord and bottom coord

  /**
   * Mirrored copy of the area, used for the left-handed layout.
   */
  public CVector2D m_vecBottomLeftReverse ; // for left handedness

  public CVector2D m_vecTopRight;

  public CVector2D m_vecTopRightReverse;// for left handedness


  public CCircle m_cirArea; //if we have a circular area defined for the button

  public CCircle m_cirAreaReverse;

  public int m_nPointerIndex; // touchscreen multitouch handling (to find what pointer the button is bound to)
  public int m_nTapPointerIndex; // touchpad tap handling (to find what pointer the button is bound to)


  public int m_nCode;    // keycode for keyboard buttons
  public int m_nCode2;   // keycode for keyboard second button

  // trackball movement vector
  public CVector2D m_vecMovement;


  /**
   * Only the fields for the given type are allocated. The others stay null or 0, so a touch button
   * has no movement vector and a trackball button has no areas.
   */
  public CUIButton(byte nType) {
    m_nType = nType;
    switch (m_nType)
    {
      case CDefines.UI_TOUCHSCREEN: // touchscreen
        m_vecBottomLeft     = new CVector2D();
        m_vecBottomLeftReverse = new CVector2D();
        m_vecTopRight     = new CVector2D();
        m_vecTopRightReverse = new CVector2D();
        m_cirArea         = new CCircle();
        m_cirAreaReverse  = new CCircle();
        // -1 means no pointer is bound to this button yet.
        m_nPointerIndex      = -1;
        m_nTapPointerIndex      = -1;
        break;

      case CDefines.UI_KEYBOARD: // keyboard
        // -1 means no key is assigned. buttonPressed skips such codes.
        m_nCode = -1;
        m_nCode2 = -1;
        break;

      case CDefines.UI_TRACKBALL: // trackball
        m_vecMovement = new CVector2D();
        break;

      default:
        break;

    }


  }

  public byte getType() {
    return m_nType;
  }

  public void setEnabled(boolean bEnable) {
    m_bEnabled = bEnable;
  }

  public boolean isEnabled() {
    return m_bEnabled;
  }

  public void setVisible(boolean bVisible) {
    m_bVisible = bVisible;
  }

  public boolean isVisible() {
    return m_bVisible;
  }


}
