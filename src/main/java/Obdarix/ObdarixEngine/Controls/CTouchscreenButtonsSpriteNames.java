/*
 * Holds the same four sprite-name values that CControlsXMLParser's getters return; the constructor
 * keeps the given array references rather than copying them.
 */
package Obdarix.ObdarixEngine.Controls;

/*
  struct representing touchscreen buttons' sprite names
*/

public class CTouchscreenButtonsSpriteNames
{
  public String[] m_sButtonSpritesNormal;
  public String[] m_sButtonSpritesPushed;
  public String  m_sAnalogBaseSprite;
  public String m_sAnalogJoySprite;

  public CTouchscreenButtonsSpriteNames(String[] buttonSpritesNormal, String[] buttonSpritesPushed,String sAnalogBaseSprite ,String sAnalogJoySprite)
  {
    m_sButtonSpritesNormal = buttonSpritesNormal;
    m_sButtonSpritesPushed = buttonSpritesPushed;
    m_sAnalogBaseSprite = sAnalogBaseSprite;
    m_sAnalogJoySprite = sAnalogJoySprite;
  }

}
