/*
 * Reads a controls XML file with SAX and pushes its settings into the control methods held by
 * CUIManager. A keyboard, touch or trackball element opens a section: it fetches that section's
 * control method, makes one working CUIButton and raises a flag, and endElement lowers the flag
 * and drops the control method again. Each button element inside a section is filled from its
 * attributes according to the raised flag and handed to setButton, and an analog element inside a
 * touch section sets up the analog stick. Sprite names for touch buttons and the stick are
 * gathered in fields and read through the getters once parsing ends.
 */
package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.view.KeyEvent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CControlsXMLParser extends DefaultHandler {

  /**
   * Indexed by button id and allocated only when the controls start tag is read, so touch buttons
   * must come after that tag to have somewhere to store their sprite names.
   */
  private String[] m_sButtonSpritesNormal = null;
  private String[] m_sButtonSpritesPushed = null;
  /**
   * Both stay null unless an analog element inside a touch section is read.
   */
  private String m_sAnalogBaseSprite = null;
  private String m_sAnalogJoystickSprite = null;

  /**
   * Control method of the section being read, set on its start tag and cleared on its end tag;
   * button and analog elements change nothing while it is null.
   */
  CUIBase m_ControlMethod = null;
  /**
   * One working button per section: every button element in that section writes its fields into
   * this same object before passing it to setButton.
   */
  CUIButton m_Button = null;

  /**
   * Section flags, each true only between the start and end tags of its element; a button element
   * is applied for every flag that is raised.
   */
  boolean m_bTouch = false;
  boolean m_bKeyboard = false;
  boolean m_bTrackball = false;

  @Override
  public void startElement(String uri, String name, String qName, Attributes atts) {

    // Element names are trimmed and compared ignoring case, so "Touch" and "touch" open the same
    // section.
    if(name.trim().equalsIgnoreCase("controls")) {
      m_sButtonSpritesNormal = new String[CDefines.UI_NUM_BUTTONS];
      m_sButtonSpritesPushed = new String[CDefines.UI_NUM_BUTTONS];
    }

    // control type ids: 0 = touchscreen, 1 = keyboard, 2 = trackball
    if(name.trim().equalsIgnoreCase("keyboard")) {
      m_ControlMethod = CUIManager.getControlMethod(CDefines.UI_KEYBOARD);
      // Built with the section's type so that only that type's fields exist, e.g. a touch button
      // gets the vectors and circles the touch branch writes, while a keyboard button has none of
      // them.
      m_Button = new CUIButton(CDefines.UI_KEYBOARD);
      m_bKeyboard = true;
    }

    if(name.trim().equalsIgnoreCase("touch")) {
      m_ControlMethod = CUIManager.getControlMethod(CDefines.UI_TOUCHSCREEN);
      m_Button = new CUIButton(CDefines.UI_TOUCHSCREEN);
      m_bTouch = true;
    }

    if(name.trim().equalsIgnoreCase("trackball")) {
      m_ControlMethod = CUIManager.getControlMethod(CDefines.UI_TRACKBALL);
      m_Button = new CUIButton(CDefines.UI_TRACKBALL);
      m_bTrackball = true;
    }

    if(name.trim().equalsIgnoreCase("button")) {
      String sBtnID = atts.getValue("id");
      // 127 stays for an unrecognised id, and such a button is left out. The known ids map to 0-6,
      // the same range as the button arrays.
      byte iBtnID=CDefines.UI_BUTTON_NONE;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_LEFT")) iBtnID=CDefines.UI_BUTTON_LEFT;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_RIGHT")) iBtnID=CDefines.UI_BUTTON_RIGHT;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_UP")) iBtnID=CDefines.UI_BUTTON_UP;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_DOWN")) iBtnID=CDefines.UI_BUTTON_DOWN;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_1")) iBtnID=CDefines.UI_BUTTON_1;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_2")) iBtnID=CDefines.UI_BUTTON_2;
      if(sBtnID.equalsIgnoreCase("UI_BUTTON_3")) iBtnID=CDefines.UI_BUTTON_3;
      // Returning here skips the rest of this element, including its sprite names.
      if(iBtnID == CDefines.UI_BUTTON_NONE) return;


      // load corresponding keys
      if(m_bKeyboard == true) {
        if(m_ControlMethod != null) {
          String sKeycode1 = atts.getValue("key1");
          String sKeycode2 = atts.getValue("key2");

          // An unknown key name comes back as 0, which is stored as a real code; buttonPressed
          // skips only -1.
          int iKeycode1 = getKeycodeFromString(sKeycode1);
          int iKeycode2 = getKeycodeFromString(sKeycode2);
          m_Button.m_nCode = iKeycode1;
          m_Button.m_nCode2 = iKeycode2;
          // CUIKeyboard.setButton copies just the two codes out of m_Button.
          m_ControlMethod.setButton(iBtnID, m_Button);
        }
      }

      if(m_bTouch == true) {
        if(m_ControlMethod != null) {
          // read additional coordinates and create specific button
          String sShape = atts.getValue("shape");

          // rectangular button
          if (sShape.equalsIgnoreCase("rect")) {

            String sBottomLeft = atts.getValue("bottom_left");
            // Points are two numbers split on one space, e.g. "10 20" gives x 10 and y 20.
            String[] sCoord = sBottomLeft.split(" ");
            Float fBottomLeftX = Float.valueOf(sCoord[0]);
            Float fBottomLeftY = Float.valueOf(sCoord[1]);

            String sTopRight = atts.getValue("top_right");
            sCoord = sTopRight.split(" ");
            Float fTopRightX = Float.valueOf(sCoord[0]);
            Float fTopRightY = Float.valueOf(sCoord[1]);

            // no circular area for rectangular buttons
            m_Button.m_cirArea.setCircle(0,0,0);
            m_Button.m_cirAreaReverse.setCircle(0,0,0);

            m_Button.m_vecBottomLeft.setXY(fBottomLeftX, fBottomLeftY);
            // The reverse copy mirrors x across the screen width for left-handed layouts and keeps
            // y; with a width of 800, bottom_left "10 20" and top_right "110 60" give reverse x
            // values 790 and 690, so the reverse bottom-left x is the larger one.
            m_Button.m_vecBottomLeftReverse.setXY(CDefines.RESOLUTION_WIDTH - fBottomLeftX, fBottomLeftY);

            m_Button.m_vecTopRight.setXY(fTopRightX, fTopRightY);
            m_Button.m_vecTopRightReverse.setXY(CDefines.RESOLUTION_WIDTH - fTopRightX, fTopRightY);


            m_ControlMethod.setButton(iBtnID, m_Button);

            CLog.log("CControlsXMLParser: add touch button " + sBtnID + ", coord: "+fBottomLeftX+" , "+fBottomLeftY+" | "+fTopRightX+" , "+fTopRightY);

          }
          else if (sShape.equalsIgnoreCase("circle")) {
            String sCenter = atts.getValue("center");
            String[] sCoord = sCenter.split(" ");
            Float fCenterX = Float.valueOf(sCoord[0]);
            Float fCenterY = Float.valueOf(sCoord[1]);

            String sRadius = atts.getValue("radius");
            Float fRadius = Float.valueOf(sRadius);

            // no rectangular area for circular buttons
            m_Button.m_vecBottomLeft.setXY(0,0);
            m_Button.m_vecBottomLeftReverse.setXY(0,0);
            m_Button.m_vecTopRight.setXY(0,0);
            m_Button.m_vecTopRightReverse.setXY(0,0);

            m_Button.m_cirArea.setCircle(fCenterX, fCenterY, fRadius);
            // Only the center x is mirrored and the radius is kept, e.g. width 800 and center "100
            // 50" give 700, 50.
            m_Button.m_cirAreaReverse.setCircle(CDefines.RESOLUTION_WIDTH - fCenterX, fCenterY, fRadius);

            m_ControlMethod.setButton(iBtnID, m_Button);

            CLog.log("CControlsXMLParser: add touch button " + sBtnID + ", coord: "+fCenterX+" , "+fCenterY+" | "+fRadius);
          }
          else {
            // With an unknown shape no button is set for this id, yet the sprite names below are
            // still recorded.
            CLog.log("CControlsXMLParser error - unsuported btn shape: "+sShape);
          }

          // Stored at the button id for every touch button with a known id, whatever its shape.
          String sSpriteNormal = atts.getValue("sprite_up");
          m_sButtonSpritesNormal[iBtnID] = sSpriteNormal;
          String sSpritePushed = atts.getValue("sprite_push");
          m_sButtonSpritesPushed[iBtnID] = sSpritePushed;
        }
      }

      if(m_bTrackball == true) {
        if(m_ControlMethod != null) {
          // move vector
          String sMovementVector = atts.getValue("movement");
          String[] sCoord = sMovementVector.split(" ");
          // Read as "x y", e.g. "0 -1" gives x 0 and y -1.
          Float fMoveX = Float.valueOf(sCoord[0]);
          Float fMoveY = Float.valueOf(sCoord[1]);

          m_Button.m_vecMovement.setXY(fMoveX, fMoveY);
          m_ControlMethod.setButton(iBtnID, m_Button);
          CLog.log("CControlsXMLParser: add track button " + sBtnID + ", move: "+fMoveX+" , "+fMoveY);
        }
      }

    }


    if(name.trim().equalsIgnoreCase("analog")) {
      if((m_bTouch == true)&&(m_ControlMethod != null)) {
        // create analog stick
        String sShape = atts.getValue("shape");


        if (sShape.equalsIgnoreCase("circle")) {
          String sCenter = atts.getValue("center");
          String[] sCoord = sCenter.split(" ");
          Float fCenterX = Float.valueOf(sCoord[0]);
          Float fCenterY = Float.valueOf(sCoord[1]);

          String sRadius = atts.getValue("radius_base");
          Float fRadiusBase = Float.valueOf(sRadius);

          String sJoyRadius = atts.getValue("radius_joystick");
          Float fRadiusJoystick = Float.valueOf(sJoyRadius);

          // The base circle is the stick's area, and the joystick radius is passed on beside it;
          // the touch control method must be a CUITouchscreen for the cast below.
          CCircle cr = new CCircle(fCenterX, fCenterY, fRadiusBase);
          ((CUITouchscreen)m_ControlMethod).setAnalog(cr, fRadiusJoystick);

          CLog.log("CControlsXMLParser: add touch button ANALOG, coord: "+fCenterX+" , "+fCenterY+" | "+fRadiusBase);
        }
        else {
          CLog.log("CControlsXMLParser error - unsuported btn shape: "+sShape);
        }

        // read sprites
        String sSpriteBase = atts.getValue("sprite_base");
        // Both sprite names are read whatever the shape, and each attribute has to be present
        // since it is copied with new String.
        m_sAnalogBaseSprite = new String(sSpriteBase);
        String sSpritejoy = atts.getValue("sprite_joystick");
        m_sAnalogJoystickSprite = new String(sSpritejoy);
      }
    }


  }



  /**
   * Maps a KeyEvent constant name, matched ignoring case, to its code, e.g. "keycode_space" gives
   * KeyEvent.KEYCODE_SPACE. Only letters, digits, the five D-pad keys and space are known; any
   * other name is logged and gives 0.
   */
  private int getKeycodeFromString(String keycode) {
    int iKeycode = 0;
    if(keycode.equalsIgnoreCase("KEYCODE_A")) iKeycode = KeyEvent.KEYCODE_A;
    if(keycode.equalsIgnoreCase("KEYCODE_B")) iKeycode = KeyEvent.KEYCODE_B;
    if(keycode.equalsIgnoreCase("KEYCODE_C")) iKeycode = KeyEvent.KEYCODE_C;
    if(keycode.equalsIgnoreCase("KEYCODE_D")) iKeycode = KeyEvent.KEYCODE_D;
    if(keycode.equalsIgnoreCase("KEYCODE_E")) iKeycode = KeyEvent.KEYCODE_E;
    if(keycode.equalsIgnoreCase("KEYCODE_F")) iKeycode = KeyEvent.KEYCODE_F;
    if(keycode.equalsIgnoreCase("KEYCODE_G")) iKeycode = KeyEvent.KEYCODE_G;
    if(keycode.equalsIgnoreCase("KEYCODE_H")) iKeycode = KeyEvent.KEYCODE_H;
    if(keycode.equalsIgnoreCase("KEYCODE_I")) iKeycode = KeyEvent.KEYCODE_I;
    if(keycode.equalsIgnoreCase("KEYCODE_J")) iKeycode = KeyEvent.KEYCODE_J;
    if(keycode.equalsIgnoreCase("KEYCODE_K")) iKeycode = KeyEvent.KEYCODE_K;
    if(keycode.equalsIgnoreCase("KEYCODE_L")) iKeycode = KeyEvent.KEYCODE_L;
    if(keycode.equalsIgnoreCase("KEYCODE_M")) iKeycode = KeyEvent.KEYCODE_M;
    if(keycode.equalsIgnoreCase("KEYCODE_N")) iKeycode = KeyEvent.KEYCODE_N;
    if(keycode.equalsIgnoreCase("KEYCODE_O")) iKeycode = KeyEvent.KEYCODE_O;
    if(keycode.equalsIgnoreCase("KEYCODE_P")) iKeycode = KeyEvent.KEYCODE_P;
    if(keycode.equalsIgnoreCase("KEYCODE_Q")) iKeycode = KeyEvent.KEYCODE_Q;
    if(keycode.equalsIgnoreCase("KEYCODE_R")) iKeycode = KeyEvent.KEYCODE_R;
    if(keycode.equalsIgnoreCase("KEYCODE_S")) iKeycode = KeyEvent.KEYCODE_S;
    if(keycode.equalsIgnoreCase("KEYCODE_T")) iKeycode = KeyEvent.KEYCODE_T;
    if(keycode.equalsIgnoreCase("KEYCODE_U")) iKeycode = KeyEvent.KEYCODE_U;
    if(keycode.equalsIgnoreCase("KEYCODE_V")) iKeycode = KeyEvent.KEYCODE_V;
    if(keycode.equalsIgnoreCase("KEYCODE_W")) iKeycode = KeyEvent.KEYCODE_W;
    if(keycode.equalsIgnoreCase("KEYCODE_X")) iKeycode = KeyEvent.KEYCODE_X;
    if(keycode.equalsIgnoreCase("KEYCODE_Y")) iKeycode = KeyEvent.KEYCODE_Y;
    if(keycode.equalsIgnoreCase("KEYCODE_Z")) iKeycode = KeyEvent.KEYCODE_Z;

    if(keycode.equalsIgnoreCase("KEYCODE_0")) iKeycode = KeyEvent.KEYCODE_0;
    if(keycode.equalsIgnoreCase("KEYCODE_1")) iKeycode = KeyEvent.KEYCODE_1;
    if(keycode.equalsIgnoreCase("KEYCODE_2")) iKeycode = KeyEvent.KEYCODE_2;
    if(keycode.equalsIgnoreCase("KEYCODE_3")) iKeycode = KeyEvent.KEYCODE_3;
    if(keycode.equalsIgnoreCase("KEYCODE_4")) iKeycode = KeyEvent.KEYCODE_4;
    if(keycode.equalsIgnoreCase("KEYCODE_5")) iKeycode = KeyEvent.KEYCODE_5;
    if(keycode.equalsIgnoreCase("KEYCODE_6")) iKeycode = KeyEvent.KEYCODE_6;
    if(keycode.equalsIgnoreCase("KEYCODE_7")) iKeycode = KeyEvent.KEYCODE_7;
    if(keycode.equalsIgnoreCase("KEYCODE_8")) iKeycode = KeyEvent.KEYCODE_8;
    if(keycode.equalsIgnoreCase("KEYCODE_9")) iKeycode = KeyEvent.KEYCODE_9;

    if(keycode.equalsIgnoreCase("KEYCODE_DPAD_CENTER")) iKeycode = KeyEvent.KEYCODE_DPAD_CENTER;
    if(keycode.equalsIgnoreCase("KEYCODE_DPAD_DOWN")) iKeycode = KeyEvent.KEYCODE_DPAD_DOWN;
    if(keycode.equalsIgnoreCase("KEYCODE_DPAD_UP")) iKeycode = KeyEvent.KEYCODE_DPAD_UP;
    if(keycode.equalsIgnoreCase("KEYCODE_DPAD_LEFT")) iKeycode = KeyEvent.KEYCODE_DPAD_LEFT;
    if(keycode.equalsIgnoreCase("KEYCODE_DPAD_RIGHT")) iKeycode = KeyEvent.KEYCODE_DPAD_RIGHT;

    if(keycode.equalsIgnoreCase("KEYCODE_SPACE")) iKeycode = KeyEvent.KEYCODE_SPACE;

    // check for 0, in which case - error
    if(iKeycode == 0) CLog.log("getKeycodeFromString Error: unknown keycode: " + keycode);

    return iKeycode;
  }


    /**
     * Closing a section clears its flag and control method so later buttons are not applied to it;
     * m_Button is left as is and replaced at the next section start.
     */
    @Override
    public void endElement(String uri, String name, String qName)
                         throws SAXException {
        if(name.trim().equalsIgnoreCase("touch")) {
            m_ControlMethod = null;
            m_bTouch = false;
        }

        if(name.trim().equalsIgnoreCase("trackball")) {
            m_ControlMethod = null;
            m_bTrackball = false;
        }

        if(name.trim().equalsIgnoreCase("keyboard")) {
            m_ControlMethod = null;
            m_bKeyboard= false;
        }
    }

    /**
     * Text between tags is ignored; every setting comes from attributes.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
    }


    /**
     * Returns the parser's own array: null when no controls element was read, with an entry left
     * null for each id no touch button set.
     */
    public String[] getSpritesNormal()
    {
      return m_sButtonSpritesNormal;
    }

    public String[] getSpritesPushed()
    {
      return m_sButtonSpritesPushed;
    }

    public String getAnalogBaseSprite()
    {
      return m_sAnalogBaseSprite;
    }

    public String getAnalogJoySprite()
    {
      return m_sAnalogJoystickSprite;
    }
}
