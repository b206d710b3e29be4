/*
 * Keeps a static registry of input handlers, one slot per control type, holding touchscreen,
 * keyboard and trackball objects, plus an optional Zeemote handler. Two parallel arrays record
 * each slot's handler and whether it is enabled, and every lookup goes through the init flag and a
 * type-range check. The expected order is init, then addControlMethod. After that, receiveMessage
 * routes platform events to enabled handlers, update polls them, and the query methods read button
 * state. Type 3 is treated as "all" when enabling, disabling and querying buttons.
 */
package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
* main user interface class
*
*/
public final class CUIManager 
{
	/**
	 * Indexed by control type; a null slot means that method was never added or has been removed.
	 */
	private static CUIBase []			m_pControlMethods;
	/**
	 * Enabled flag for each slot; removing a method also clears its flag, while disable can clear
	 * a flag even for an empty slot.
	 */
	private static boolean []			m_bControlMethods;
	private static boolean				m_bInit = false;
	
	private static CUIZeemote			m_Zeemote = null;
	private static boolean				m_bZeemote = false;
	
	/**
	* initialize
	*/
	public static void init()
	{
		// A second init call is ignored, so handlers already added survive it; after destroy the
		// arrays are allocated fresh.
		if (!m_bInit)
		{
			m_bInit = true;
			m_pControlMethods = new CUIBase[CDefines.UI_NUM_METHODS];
			m_bControlMethods = new boolean[CDefines.UI_NUM_METHODS];
			for (int i = 0; i < CDefines.UI_NUM_METHODS; i++)
			{
				m_pControlMethods[i] = null;
				m_bControlMethods[i] = false;
			}
		}
	}
	
	/**
	* destroy
	*/
	public static void destroy()
	{
		// removeControlMethod does nothing unless m_bInit is true, so the flag must be cleared
		// only after this loop; the Zeemote handler is left untouched.
		for (byte i = 0; i < CDefines.UI_NUM_METHODS; i++)
			removeControlMethod(i);
		m_bInit = false;
	}
	
	/**
	* is initialized?
	*/
	public static boolean getInitialized()
	{
		return m_bInit;
	}
	
	/**
	* is zeemote used?
	*/
	public static boolean isZeemote()
	{
		return m_bZeemote;
	}
	
	/**
	* zeemote has been connected, so get it!
	*/
	public static void ZeemoteConnected(boolean bConnected)
	{
		// Each call with true builds a new CUIZeemote and replaces any earlier one; false drops
		// it.
		m_bZeemote = bConnected;
		
		if (m_bZeemote)
			m_Zeemote = new CUIZeemote();
		else
			m_Zeemote = null;
	}
	
	/**
	* add a control method
	*/
	public static void addControlMethod(byte nControlType)
	{
		// Adding a type whose slot is already filled is ignored, and a newly added method starts
		// out enabled.
		if (nControlType < CDefines.UI_NUM_METHODS && m_bInit && m_pControlMethods[nControlType] == null)
		{
			m_bControlMethods[nControlType] = true;
			switch(nControlType)
			{
			case CDefines.UI_TOUCHSCREEN:
				m_pControlMethods[nControlType] = new CUITouchscreen();
				break;
			case CDefines.UI_KEYBOARD:
				m_pControlMethods[nControlType] = new CUIKeyboard();
				break;
			case CDefines.UI_TRACKBALL:
				m_pControlMethods[nControlType] = new CUITrackball();
				break;
			}
		}
	}
	
	/**
	* remove a control method
	*/
	public static void removeControlMethod(byte nControlType)
	{
		// The handler's destroy runs before its slot is cleared, so it can release its own
		// resources.
		if (nControlType < CDefines.UI_NUM_METHODS && m_bInit && m_pControlMethods[nControlType] != null)
		{
			m_bControlMethods[nControlType] = false;
			m_pControlMethods[nControlType].destroy();
			m_pControlMethods[nControlType] = null;
		}
	}
	
	/**
	* enable a control method
	*/
	public static void enableControlMethod(byte nControlType)
	{
		// Accepts types 0 to 3; for a single type the flag is set only when a handler exists in
		// that slot.
		if (nControlType <= 3 && m_bInit)
		{
			if (nControlType == 3)
			{
				// enable all
				for (int i = 0; i < CDefines.UI_NUM_METHODS; i++)
				{
					if (m_pControlMethods[i] != null)
						m_bControlMethods[i] = true;
				}
			}
			else if (m_pControlMethods[nControlType] != null)
				m_bControlMethods[nControlType] = true;
		}
	}
	
	/**
	* disable a control method
	*/
	public static void disableControlMethod(byte nControlType)
	{
		// Unlike enabling, this clears the flag whether or not a handler is present.
		if (nControlType <= 3 && m_bInit)
		{
			if (nControlType == 3)
			{
				// disable all
				for (int i = 0; i < CDefines.UI_NUM_METHODS; i++)
					m_bControlMethods[i] = false;
			}
			else
				m_bControlMethods[nControlType] = false;
		}
	}
	
	/**
	* get a control method
	*/
	public static CUIBase getControlMethod(byte nControlType)
	{
		// Returns null before init or for a type at or above UI_NUM_METHODS.
		return (nControlType < CDefines.UI_NUM_METHODS && m_bInit ? m_pControlMethods[nControlType] : null);
	}
	
	/**
	* get touchscreen
	*/
	public static CUITouchscreen getTouchscreen()
	{
		// Returns null when no touchscreen is added; the cast depends on addControlMethod putting
		// a CUITouchscreen in this slot.
		return (CUITouchscreen)(getControlMethod(CDefines.UI_TOUCHSCREEN));
	}
	
	/**
	* get trackball
	*/
	public static CUITrackball getTrackball()
	{
		return (CUITrackball)(getControlMethod(CDefines.UI_TRACKBALL));
	}
	
	/**
	* get keyboard
	*/
	public static CUIKeyboard getKeyboard()
	{
		return (CUIKeyboard)(getControlMethod(CDefines.UI_KEYBOARD));
	}
	
	/**
	* get zeemote
	*/
	public static CUIZeemote getZeemote()
	{
		return m_Zeemote;
	}
	
	/**
	* is control method active?
	*/
	public static boolean isControlMethodActive(byte nControlType)
	{
		return (nControlType < CDefines.UI_NUM_METHODS && m_bInit ? m_bControlMethods[nControlType] : false);
	}
	
	/**
	* is touchscreen active?
	*/
	public static boolean isTouchscreenActive()
	{
		return isControlMethodActive(CDefines.UI_TOUCHSCREEN);
	}
	
	/**
	* is trackball active?
	*/
	public static boolean isTrackballActive()
	{
		return isControlMethodActive(CDefines.UI_TRACKBALL);
	}
	
	/**
	* is keyboard active?
	*/
	public static boolean isKeyboardActive()
	{
		return isControlMethodActive(CDefines.UI_KEYBOARD);
	}
	
	/**
	* is zeemote currently in use?
	*/
	public static boolean isZeemoteUsed()
	{
		// Returns false when no Zeemote is connected; otherwise it asks the handler whether
		// interaction is under way.
		return (!m_bZeemote ? false : m_Zeemote.isInteraction());
	}
	
	/**
	* receive a message for a specific control method
	*/
	public synchronized static void receiveMessage(byte nControlType, Object event)
	{
		// Shares the class lock with the Zeemote receivers, so incoming events are handled one at
		// a time. The event must match the type: a MotionEvent for touchscreen and trackball, a
		// KeyEvent for keyboard, or the cast throws ClassCastException.
		if (nControlType < CDefines.UI_NUM_METHODS && m_bInit && m_bControlMethods[nControlType])
		{
			switch(nControlType)
			{
			case CDefines.UI_TOUCHSCREEN:
				// touchscreen
				((CUITouchscreen)m_pControlMethods[nControlType]).translateMessage((MotionEvent)event);
				break;
			case CDefines.UI_KEYBOARD:
				// keyboard
				((CUIKeyboard)m_pControlMethods[nControlType]).translateMessage((KeyEvent)event);
				break;
			case CDefines.UI_TRACKBALL:
				// trackball
				((CUITrackball)m_pControlMethods[nControlType]).translateMessage((MotionEvent)event);
				break;
			}
		}
	}
	
	/**
	* receive a message for a zeemote externally
	*/
	public synchronized static void receiveZeemoteButtonMessage(int nID, boolean bPressed, String label)
	{
		if (m_bZeemote)
			m_Zeemote.translateButtonMessage(nID, bPressed, label);
	}
	
	/**
	* receive a joystick message from zeemote
	*/
	public synchronized static void receiveZeemoteJoystickMessage(float flX, float flY)
	{
		if (m_bZeemote)
			m_Zeemote.translateJoystickMessage(flX, flY);
	}
	
	/**
	* update the user interface
	*/
	public static void update()
	{
		// Polls in a fixed order (touchscreen, keyboard, trackball, then Zeemote), skipping
		// disabled methods.
		if (isTouchscreenActive())
			m_pControlMethods[CDefines.UI_TOUCHSCREEN].update();
			
		if (isKeyboardActive())
			m_pControlMethods[CDefines.UI_KEYBOARD].update();
			
		if (isTrackballActive())
			m_pControlMethods[CDefines.UI_TRACKBALL].update();
			
		if (m_bZeemote)
			m_Zeemote.update();
	}
	
	/**
	* set a button for a control method      
	*/
	public static boolean setControlMethodButton(byte nControlMethod, byte nButton, CUIButton button)
	{
		CUIBase pControlMethod = getControlMethod(nControlMethod);
		// Returns false without changing anything if the method is absent, the index is outside 0
		// to UI_NUM_BUTTONS-1, or button is null.
		if (pControlMethod == null || nButton < 0 || nButton >= CDefines.UI_NUM_BUTTONS || button == null)
			return false;
		
		pControlMethod.setButton(nButton, button);
		
		return true;
	}
	
	/**
	* is a button pressed?  - send in the key / button state and the control method type
	*/
	public static boolean isButtonPressed(byte nButton, byte nControlType)
	{
		boolean bRes = false;
		CUIBase pControlMethod = null;
		
		boolean bAll = false;
		CUITouchscreen pTouch = null;
		CUIKeyboard pKeyb = null;
		CUITrackball pTrack = null;
		
		// A single-type query returns false right away when that method is missing or disabled.
		if (nControlType != 3)
		{
			pControlMethod = getControlMethod(nControlType);
			if (pControlMethod == null || !isControlMethodActive(nControlType))
				return false;
		}
		else
		{
			bAll = true;
			
			// touch
			pTouch = (CUITouchscreen)getControlMethod(CDefines.UI_TOUCHSCREEN);
			
			// keyboard
			pKeyb = (CUIKeyboard)getControlMethod(CDefines.UI_KEYBOARD);
			
			// trackball
			pTrack = (CUITrackball)getControlMethod(CDefines.UI_TRACKBALL);
		}
		
		// The button range is checked only after the handler lookup, so either failure gives
		// false.
		if (nButton < 0 || nButton >= CDefines.UI_NUM_BUTTONS)
			return false;
		
		if (!bAll)
		{
			// touchscreen
			if (nControlType == CDefines.UI_TOUCHSCREEN)
				bRes = ((CUITouchscreen)pControlMethod).buttonPressed(nButton);
			else if (nControlType == CDefines.UI_KEYBOARD)
				bRes = ((CUIKeyboard)pControlMethod).buttonPressed(nButton);
			else if (nControlType == CDefines.UI_TRACKBALL)
				bRes = ((CUITrackball)pControlMethod).buttonPressed(nButton);
		}
		else
		{
			// ORs the results of the active methods. For example, if the touchscreen reports false
			// and the keyboard reports true, the result is true. Once bRes is true, the &&
			// short-circuits, so buttonPressed is not called on the later handlers.
			bRes = false;
				
			if (pTouch != null && isControlMethodActive(CDefines.UI_TOUCHSCREEN))
			{
				if (!bRes && !pTouch.buttonPressed(nButton))
					bRes = false;
				else
					bRes = true;
			}
			
			if (pKeyb != null && isControlMethodActive(CDefines.UI_KEYBOARD))
			{
				if (!bRes && !pKeyb.buttonPressed(nButton))
					bRes = false;
				else
					bRes = true;
			}
			if (pTrack != null && isControlMethodActive(CDefines.UI_TRACKBALL))
			{
				if (!bRes && !pTrack.buttonPressed(nButton))
					bRes = false;
				else
					bRes = true;
			}
		}
		
		return bRes;
	}
	
	/**
	* is a button pressed?
	*/
	public static boolean isButtonPressed(byte nButton)
	{
		// With no control type given, the query covers every active method.
		return isButtonPressed(nButton, (byte)3);
	}
	
	/**
	* is a button tapped?
	*/
	public static boolean isButtonTapped(byte nButton)
	{
		// Tap state comes only from the touchscreen, and only while it is added and enabled.
		CUITouchscreen pTouch = (CUITouchscreen)getControlMethod(CDefines.UI_TOUCHSCREEN);
		if (pTouch == null || !isControlMethodActive(CDefines.UI_TOUCHSCREEN) || nButton < 0 || nButton >= CDefines.UI_NUM_BUTTONS)
			return false;
		
		return pTouch.buttonTapped(nButton);
	}
	
	//=========================================================================
	// waiting for tap
	//=========================================================================
	/**
	* wait for a tap in a region 
	*/
	public static boolean waitForTap(CShape2D shape)
	{	
		// Returns false at once if no touchscreen has been added.
		CUITouchscreen pTouch = getTouchscreen();
		if (pTouch == null)
			return false;
		
		// wait for whole screen
		if (shape == null)
		{
			// Spins on the calling thread until the touchscreen's enabled flag becomes true; no
			// touch event is checked here.
			while (!isTouchscreenActive())
			{
			}
		}
		else if (shape.getGeomType() == CDefines.ENTITY_RECT)
		{
			// wait for tap in a rectangle
			while (!isTouchscreenActive())
			{
			}
			
			// get the data
			CUITouchscreenData data = pTouch.getData();
			// The cast relies on getGeomType reporting ENTITY_RECT only for CRect instances.
			CRect rc = (CRect)shape;
			
			// Tests only the first touch point (index 0) against the rectangle.
			return pTouch.getTouchedInRegion(data.m_flX[0], data.m_flY[0], rc);
		}
		else if (shape.getGeomType() == CDefines.ENTITY_CIRCLE)
		{
			// wait for tap in a circle
			while (!isTouchscreenActive())
			{
			}
			
			// get the data
			CUITouchscreenData data = pTouch.getData();
			CCircle cr = (CCircle)shape;
			
			// Same test as the rectangle case, using the circle.
			return pTouch.getTouchedInRegion(data.m_flX[0], (data.m_flY[0]), cr);
		}
		
		// Reached when the shape is null, after the wait, or for any other geometry type, which
		// returns true without waiting.
		return true;
	}
}
