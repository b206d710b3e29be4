package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.view.MotionEvent;

/**
 * Keeps up to four touch pointers in fixed slots indexed by pointer id and answers hit tests for
 * buttons and a virtual analog stick. Call translateMessage for each event and update once per
 * frame.
 */
public final class CUITouchscreen extends CUIBase
{
	final boolean m_bResetAnalogIfOutsideCircle = false;

	private boolean								m_bComputeDistance	= false;
	private CUITouchscreenData					m_Data;
	private float								m_fAnalogJoystickRadius;
	
	/**
	 * The value -1 means no pointer has claimed the analog stick.
	 */
	private int									m_nAnalogPointerId = -1;
	private boolean								m_bIsAnalog;			/*<Summary>
																		// FALSE  = Analog can't contain touch interaction
																		// TRUE   = Analog can contain touch interaction
																		//</Summary> */
	private boolean								m_bAnalogUsed;
	private	boolean								m_bResetPending;
	private CVector2D							m_vecAnalogButton;
	private CCircle								m_cirAnalog;
	private CCircle								m_cirAnalogReverse;

	CVector2D									m_vecTemp	= new CVector2D();
	CCircle										m_cirTemp	= new CCircle();
	CVector2D									m_vecAnalogTouch	= new CVector2D();

	
	
	//****************************************************************************************
	public CUITouchscreen()
	{		
		m_nControlType			= CDefines.UI_TOUCHSCREEN;
		m_Data					= new CUITouchscreenData();
		
		// This must run before m_vecAnalogButton is created. It only calls resetAnalog when
		// m_bAnalogUsed is true, which is still false here.
		noInteraction();
		// There are seven slots, and setButton, buttonPressed and buttonTapped index them without
		// a bounds check, so button ids must be 0..6.
		m_Buttons				= new CUIButton[CDefines.UI_NUM_BUTTONS];
		
		for( int i=0; i < CDefines.UI_NUM_BUTTONS; ++i )
			m_Buttons[i] = new CUIButton(CDefines.UI_TOUCHSCREEN);

		m_cirAnalog				= new CCircle();
		m_cirAnalogReverse		= new CCircle();
		
		m_vecAnalogButton		= new CVector2D();
		m_bIsAnalog				= false;
		m_bAnalogUsed			= false;
	}

	//****************************************************************************************
	private void noInteraction()
	{
		// Wiping the old coordinates as well makes the next press on any slot count as a tap.
		m_Data.init();
	    m_bResetPending = false;
	    if( m_bAnalogUsed )
		{
	    	resetAnalog();
	    	m_bAnalogUsed = false;
		}
	}
	
	
	/*<Summary>
	// Translates MotionEvent data into local data!
	//</Summary>*/
	//****************************************************************************************
	public void translateMessage( MotionEvent msg)
	{
		int nPointerIndex;
		
		m_Data.m_nAction	= msg.getAction();
		// Masking with 0xff drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
		// (0x105) compares as 5.
		m_Data.m_nAction	= m_Data.m_nAction & 0xff;
		
		// Current values move to the old arrays and are then cleared. A slot whose pointer is
		// absent from this event ends up inactive at (0,0).
		for( nPointerIndex = 0; nPointerIndex < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++nPointerIndex )
		{
			m_Data.m_flOldX[nPointerIndex] = m_Data.m_flX[nPointerIndex];
			m_Data.m_flOldY[nPointerIndex] = m_Data.m_flY[nPointerIndex];
			m_Data.m_flX[nPointerIndex] = 0.0f;
			m_Data.m_flY[nPointerIndex] = 0.0f;
			m_Data.m_bActive[nPointerIndex] = false;
		}

		int nCount = msg.getPointerCount();
		
		// Check if we record more than four touches - if so, cap our value
		if( nCount > CDefines.UI_TOUCHSCREEN_MAX_POINTERS )
			nCount = CDefines.UI_TOUCHSCREEN_MAX_POINTERS;
		
		for( int nPos = 0; nPos < nCount; ++nPos )
		{
			// The pointer id, not the position in the event, picks the slot. Pointers with id 4 or
			// higher are dropped even when fewer than four are down.
			nPointerIndex = msg.getPointerId( nPos );
			if( nPointerIndex < CDefines.UI_TOUCHSCREEN_MAX_POINTERS )
			{
				// -----------------------------------------------
				// SPECIAL NOTE:
				//
				// The coordinates from Android are in the OpenGL coordinate system
				// but the points are displayed in the Android coordinate system
				// so we need to make an offset between to the regular top-left 0,0 coordinate system
				// That's why we subtract the touchscreen Y value from the "max". and that's also why
				// we get arround 0.0f on top of the screen.
				// -----------------------------------------------
				m_Data.m_bActive[nPointerIndex]	= true;
				m_Data.m_flX[nPointerIndex]		= msg.getX(nPos);
				m_Data.m_flY[nPointerIndex]		= msg.getY(nPos);
				
				// The offset is added before DPI scaling, so it is in raw event pixels.
				m_Data.m_flY[nPointerIndex]		+= ObdarixEngine.m_nTouchOffsetY;

				m_Data.m_flX[nPointerIndex]	*= CDefines.m_flDPIFactor;
				m_Data.m_flY[nPointerIndex]	*= CDefines.m_flDPIFactor;
				// Flips Y. With a factor of 1.0, a zero offset and a height of 480, raw y 100
				// becomes 380.
				m_Data.m_flY[nPointerIndex] = CDefines.m_flScreenHeight - (m_Data.m_flY[nPointerIndex]);
				
				m_Data.m_flX[nPointerIndex] = CMath2D.getScreenCoordX( m_Data.m_flX[nPointerIndex] );
				m_Data.m_flY[nPointerIndex] = CMath2D.getScreenCoordY( m_Data.m_flY[nPointerIndex] );
				m_Data.m_flPressure[nPointerIndex] = msg.getPressure(nPos);

				// Check if some of the input values are zero.
				if( m_Data.m_flX[nPointerIndex] == 0.0f || m_Data.m_flY[nPointerIndex] == 0.0f)
				{
					m_Data.m_flX[nPointerIndex] = m_Data.m_flOldX[nPointerIndex];
					m_Data.m_flY[nPointerIndex] = m_Data.m_flOldY[nPointerIndex];			    				
				}

				// A slot that was at (0,0) in the previous event counts as a new press. On
				// ACTION_POINTER_DOWN this flags every slot that was empty last time, not only the
				// pointer that went down.
				if( (m_Data.m_nAction == android.view.MotionEvent.ACTION_DOWN ||
					m_Data.m_nAction == android.view.MotionEvent.ACTION_POINTER_DOWN) &&
					m_Data.m_flOldX[nPointerIndex] == 0.0f &&
					m_Data.m_flOldY[nPointerIndex] == 0.0f )
				{
					m_Data.m_bTap[nPointerIndex] = true;
				}
			}
		}
			
		
		switch (m_Data.m_nAction)
		{
			//***********************************************************
			// First touch:
			//***********************************************************
			case android.view.MotionEvent.ACTION_DOWN:
			{
				// The first press is assumed to sit in slot 0; total distances are measured from
				// here.
				m_Data.m_flFirstX = m_Data.m_flX[0];
				m_Data.m_flFirstY = m_Data.m_flY[0];
					
    			setInteraction(true);
			}
			break;

			//***********************************************************
			// Touch up:
			//***********************************************************
			case android.view.MotionEvent.ACTION_UP:
			{
				if( m_bComputeDistance )
				{
					nPointerIndex		= msg.getPointerId(0);
					// Old and current were both refreshed by this same event, so this is the step
					// since the previous event, not since the press.
					m_Data.m_flDistX[nPointerIndex]	= Math.abs( m_Data.m_flX[nPointerIndex]-m_Data.m_flOldX[nPointerIndex] );
					m_Data.m_flDistY[nPointerIndex]	= Math.abs( m_Data.m_flY[nPointerIndex]-m_Data.m_flOldY[nPointerIndex] );
					m_Data.m_flDist[nPointerIndex]	= (float) Math.sqrt( m_Data.m_flDistX[nPointerIndex] * 
																	m_Data.m_flDistX[nPointerIndex] +
																	m_Data.m_flDistY[nPointerIndex] *
																	m_Data.m_flDistY[nPointerIndex] );

					if( nPointerIndex == 0 )
					{
						m_Data.m_flTotalDistX	= Math.abs( m_Data.m_flX[nPointerIndex]-m_Data.m_flFirstX );
						m_Data.m_flTotalDistY	= Math.abs( m_Data.m_flY[nPointerIndex]-m_Data.m_flFirstY );
						m_Data.m_flTotalDist	= (float) Math.sqrt( m_Data.m_flTotalDistX * 
																	m_Data.m_flTotalDistX + 
																	m_Data.m_flTotalDistY * 
																	m_Data.m_flTotalDistY );
					}
				}
				// This is the time of the original press, not of this event.
				m_Data.m_nTime = msg.getDownTime();
	    				
				// The wipe is deferred to the next update(), so the release frame's coordinates
				// stay readable until then.
				m_bResetPending = true;
    			setInteraction(false);
			}
			break;

			//***********************************************************
			// Touch move:
			//***********************************************************
			case android.view.MotionEvent.ACTION_MOVE:
			{
				
				if( m_bComputeDistance )
				{
					for( int i = 0; i < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++i )
					{
						if( m_Data.m_bActive[i] )
						{
							m_Data.m_flDistX[i]	= Math.abs( m_Data.m_flX[i]-m_Data.m_flOldX[i] );
							m_Data.m_flDistY[i]	= Math.abs( m_Data.m_flY[i]-m_Data.m_flOldY[i] );
							m_Data.m_flDist[i]	= (float) Math.sqrt( m_Data.m_flDistX[i]*m_Data.m_flDistX[i]+
																m_Data.m_flDistY[i]*m_Data.m_flDistY[i] );
							if( i == 0 )
							{
								// Yes.... distance between pointer 0
								// and our very first touch
								m_Data.m_flTotalDistX = Math.abs( m_Data.m_flX[i] - m_Data.m_flFirstX );
								m_Data.m_flTotalDistY = Math.abs( m_Data.m_flY[i] - m_Data.m_flFirstY );
								m_Data.m_flTotalDist = (float) Math.sqrt( m_Data.m_flTotalDistX * 
																				m_Data.m_flTotalDistX +
																				m_Data.m_flTotalDistY * 
																				m_Data.m_flTotalDistY );
							}
						}
					}
				}
				m_Data.m_nTime = msg.getDownTime();
			}
			break;
				
			//***********************************************************
			// CANCEL event:
			//***********************************************************
			case android.view.MotionEvent.ACTION_CANCEL:
			{	
    			m_bResetPending = true;
    			setInteraction(false);		
			}
			break;

			// Extra fingers going down or up only update the slots above and do not change the
			// interaction state.
			default:
				break;
		}
	}
	
	/*<Summary>
	// Returns the translated touch data.
	//</Summary>*/
	//****************************************************************************************
	public CUITouchscreenData getData()
	{
		return( m_Data );
	}


	/*<Summary>
	//
	// bFlag:
	// -------------
	// TRUE  - To be able to compute the distance
	// FALSE - To NOT check the distance
	//</Summary>*/
	//****************************************************************************************
	public void toggleDistanceComputation( boolean bFlag )
	{
		m_bComputeDistance = bFlag;
	}

	
	/*<Summary>
	// This API function is used to check if the screen was touched in a specific region.
	//</Summary>*/
	//****************************************************************************************
	public boolean getTouchedInRegion( float flPosX,
										float flPosY,
										float flX1,
										float flY1,
										float flWidth,
										float flHeight)
	{
		// Edges are inclusive. A negative width or height never matches, and zero matches only the
		// exact line.
		if( flPosX >= flX1 &&
			flPosX <= flX1 + flWidth &&
			flPosY >= flY1 &&
			flPosY <= flY1 + flHeight )
		{
			return( true );
		}

		return( false );
	}
	public boolean getTouchedInRegion( float flPosX, float flPosY, CRect cRectangle)
	{
		// P1 must be the lower-left corner; otherwise width or height turns negative and nothing
		// matches.
		return( getTouchedInRegion( flPosX, flPosY,
									cRectangle.getP1().getX(),
									cRectangle.getP1().getY(),
									cRectangle.getP2().getX()-cRectangle.getP1().getX(),
									cRectangle.getP2().getY()-cRectangle.getP1().getY()) );
	}
	
	/*<Summary>
	// Well, if cursor inside the circle we have "true" ;)
	//</Summary>*/
	//****************************************************************************************
	public boolean getTouchedInRegion( float flPosX, float flPosY,
										float flCenterX, float flCenterY,
										float flRadius )
	{
		// Scratch objects are reused so a hit test allocates nothing.
		m_vecTemp.setPosition(flPosX, flPosY);
		m_cirTemp.setCircle(flCenterX, flCenterY, flRadius);
		
		// Any nonzero result counts as a hit here, whereas isAnalogUsed accepts only the value 2.
		if( CMath2D.pointAndCircle( m_vecTemp, m_cirTemp ) != 0 ) return(true);
		else return(false);
	}

	//****************************************************************************************
	public boolean getTouchedInRegion( float flPosX, float flPosY, CCircle cCircle)
	{
		return( getTouchedInRegion( flPosX, flPosY,
									cCircle.getCenter().getX(),
									cCircle.getCenter().getY(),
									cCircle.getRadius()) );
	}
	
	
	//****************************************************************************************
	public void setAction( MotionEvent msg, int nAction )
	{
		if( msg != null )
		{
			msg.setAction( nAction );
			
			// Overwrite for immediate use - do not have to translate the message again
			m_Data.m_nAction = nAction;
		}
	}
	public void setCoords( MotionEvent msg, float flX, float flY)
	{
		if( msg != null )
		{
			// Clamps to a 320 x 480 area, so (-5, 500) becomes (0, 480).
			if( flX < 0.0f ) flX = 0;
			if( flX > CDefines.RESOLUTION_WIDTH ) flX = CDefines.RESOLUTION_WIDTH;
			if( flY < 0.0f ) flY = 0;
			if( flY > CDefines.RESOLUTION_HEIGHT ) flY = CDefines.RESOLUTION_HEIGHT;
			
			msg.setLocation(flX, flY);
		}
	}

	
	//****************************************************************************************
	public void moveCoords( MotionEvent msg, float flDispX, float flDispY )
	{
		if( msg != null )
		{
			msg.offsetLocation(flDispX, flDispY);
		}
	}

	//****************************************************************************************
	@Override
	public	void setButton( byte nID, CUIButton button )
	{
		// Only geometry is copied; the stored button keeps its own enabled and visible state.
		m_Buttons[nID].m_vecBottomLeft.setXY(button.m_vecBottomLeft);
		m_Buttons[nID].m_vecBottomLeftReverse.setXY(button.m_vecBottomLeftReverse);

		m_Buttons[nID].m_vecTopRight.setXY(button.m_vecTopRight);
		m_Buttons[nID].m_vecTopRightReverse.setXY(button.m_vecTopRightReverse);
		
		m_Buttons[nID].m_cirArea.setCircle(button.m_cirArea);
		m_Buttons[nID].m_cirAreaReverse.setCircle(button.m_cirAreaReverse );
	}

	//****************************************************************************************
	@Override
	public boolean buttonPressed( byte nButton )
	{
		if( !m_Buttons[nButton].isEnabled() ) return( false );
		if( !m_Buttons[nButton].isVisible() )  return( false );

		boolean bRes = false;
		
		// The size comes from the normal corners and is reused for the reverse rectangle, so both
		// rectangles must share one size.
		float flWidth	= Math.abs(m_Buttons[nButton].m_vecTopRight.getX() -
		    					m_Buttons[nButton].m_vecBottomLeft.getX() );
		float flHeight	= Math.abs(m_Buttons[nButton].m_vecTopRight.getY() -
		    					m_Buttons[nButton].m_vecBottomLeft.getY() );

		//-------------------------------------------------------------
		// Assume that the user has not pressed a button!
		//-------------------------------------------------------------
		m_Buttons[nButton].m_nPointerIndex = -1;

		//-------------------------------------------------------------
		// Check every possible pointer
		//-------------------------------------------------------------
		for( int i = 0; i < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++i )
		{
			// Check the pointer... but only mark buttons, when they are really active
			if( m_Data.m_bActive[i] )
			{
				// If we got info indicating that we have a pending interaction, but in fact it doesn't exist... bail out!
				if( m_Data.m_flX[i] == 0.0f && m_Data.m_flY[i] == 0.0f )
					return( false );

				if( ObdarixEngine.m_bButtonsOnRight )
				{
					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON RECTANGLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_vecBottomLeft.equalTo(m_Buttons[nButton].m_vecTopRight)
					!= true )
					{
						bRes = getTouchedInRegion(	m_Data.m_flX[i], m_Data.m_flY[i],
													m_Buttons[nButton].m_vecBottomLeft.getX(),
													m_Buttons[nButton].m_vecBottomLeft.getY(),
													flWidth,
													flHeight);
					}

					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON CIRCLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_cirArea.getRadius() > 0.0f )
					{
						bRes = getTouchedInRegion( m_Data.m_flX[i], m_Data.m_flY[i], m_Buttons[nButton].m_cirArea);
					}
				}
				else
				{
					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON RECTANGLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_vecBottomLeftReverse.equalTo(m_Buttons[nButton].m_vecTopRightReverse)
					!= true )
					{
						bRes = getTouchedInRegion(	m_Data.m_flX[i], m_Data.m_flY[i],
													m_Buttons[nButton].m_vecBottomLeftReverse.getX(),
													m_Buttons[nButton].m_vecBottomLeftReverse.getY(),
													flWidth,
													flHeight);
					}

					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON CIRCLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_cirAreaReverse.getRadius() > 0.0f )
					{
						bRes = getTouchedInRegion( m_Data.m_flX[i], m_Data.m_flY[i], m_Buttons[nButton].m_cirAreaReverse);
					}
				}
				if( bRes ) 
				{
					//-------------------------------------------------------------
					// Mark the pointer as button interactor
					//-------------------------------------------------------------
					m_Buttons[nButton].m_nPointerIndex = i;
					return( bRes );
				}
			}
		}

		return( bRes );
	}	


	//****************************************************************************************
	public boolean buttonTapped( byte nButton )
	{
		if( !m_Buttons[nButton].isEnabled() ) return( false );
		if( !m_Buttons[nButton].isVisible() )  return( false );

		// Unlike buttonPressed, the tap index is cleared only once an active pointer is found.
		// With no active pointer the previous index stays.
		boolean bRes = false;
			
		float flWidth	= Math.abs(m_Buttons[nButton].m_vecTopRight.getX() -
								   m_Buttons[nButton].m_vecBottomLeft.getX() );
		float flHeight	= Math.abs(m_Buttons[nButton].m_vecTopRight.getY() -
									m_Buttons[nButton].m_vecBottomLeft.getY() );

		//-------------------------------------------------------------
		// Check every possible pointer
		//-------------------------------------------------------------
		for( int i = 0; i < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++i )
		{
			// Check the pointer... but only mark buttons, when they are really active
			if( m_Data.m_bActive[i] )
			{
				// If we got info indicating that we have a pending interaction, but in fact it doesn't exist... bail out!
				if( m_Data.m_flX[i] == 0.0f && m_Data.m_flY[i] == 0.0f )
					return( false );

				//-------------------------------------------------------------
				// Assume that the user has not tapped a button
				//-------------------------------------------------------------
				m_Buttons[nButton].m_nTapPointerIndex = -1;

				if( ObdarixEngine.m_bButtonsOnRight )
				{
					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON RECTANGLES
					//-------------------------------------------------------------
					if( !m_Buttons[nButton].m_vecBottomLeft.equalTo(m_Buttons[nButton].m_vecTopRight) )
					{
						bRes = getTouchedInRegion(	m_Data.m_flX[i], m_Data.m_flY[i],
													m_Buttons[nButton].m_vecBottomLeft.getX(),
													m_Buttons[nButton].m_vecBottomLeft.getY(),
													flWidth,
													flHeight);
					}

					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON CIRCLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_cirArea.getRadius() > 0.0f )
					{
						bRes = getTouchedInRegion( m_Data.m_flX[i], m_Data.m_flY[i], m_Buttons[nButton].m_cirArea);
					}
				}
				else
				{
					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON RECTANGLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_vecBottomLeftReverse.equalTo(m_Buttons[nButton].m_vecTopRightReverse)
					!= true )
					{
						bRes = getTouchedInRegion(	m_Data.m_flX[i], m_Data.m_flY[i],
													m_Buttons[nButton].m_vecBottomLeftReverse.getX(),
													m_Buttons[nButton].m_vecBottomLeftReverse.getY(),
													flWidth,
													flHeight);
					}

					//-------------------------------------------------------------
					// CHECK INTERACTION BASED ON CIRCLES
					//-------------------------------------------------------------
					if( m_Buttons[nButton].m_cirAreaReverse.getRadius() > 0.0f )
					{
						bRes = getTouchedInRegion( m_Data.m_flX[i], m_Data.m_flY[i], m_Buttons[nButton].m_cirAreaReverse);
					}
				}

				if( bRes )
				{
					//-------------------------------------------------------------
					// If we have a tap mark the pointer as an "button activated"
					//-------------------------------------------------------------
					if( m_Data.m_bTap[i] )
					{
						m_Buttons[nButton].m_nTapPointerIndex = i;
						m_Data.m_bTap[i] = false;
						return( bRes );
					}
					else
						bRes = false;
				}					
			}
		}

		return( bRes );
	}

	//****************************************************************************************
	@Override
	public	void destroy()
	{
		// After this, every method that reads m_Data throws NullPointerException.
		m_Data = null;
	}

	
	//****************************************************************************************
	@Override
	public	void update()
	{
		// Applies the reset requested by an up or cancel event one frame late.
		if( m_bResetPending )
			noInteraction();
		
		// Tap flags live only until the next update, so buttonTapped must be polled between
		// translateMessage and update.
		for( int i = 0; i < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++i )
			m_Data.m_bTap[i] = false;
	}
 

	//****************************************************************************************
	public void activateAnalog( boolean bFlag )
	{
		m_bIsAnalog = bFlag;
	}
	public boolean isAnalogActive()
	{
		return(m_bIsAnalog);
	}
	public void setAnalog( CCircle cAnalog, float flAnalogJoyRadius )
	{
		if( cAnalog == null ) return;
		m_cirAnalog.setCircle( cAnalog );
		m_cirAnalogReverse.setCircle( cAnalog );
		// Mirrors the circle across a 320-wide screen. Position x 20 with radius 40 becomes 320 -
		// 20 - 80 = 220.
		m_cirAnalogReverse.setPosition( (CDefines.RESOLUTION_WIDTH - m_cirAnalogReverse.getPosition().getX() - 
										(2.0f * m_cirAnalogReverse.getRadius()) ),
										m_cirAnalogReverse.getPosition().getY());

		// Avoid an x position of exactly zero
		if( m_cirAnalogReverse.getPosition().getX() == 0.0f )
			m_cirAnalogReverse.setPosition(	1.0f, m_cirAnalogReverse.getPosition().getY());
		// Only stored and returned; no hit test here uses it.
		m_fAnalogJoystickRadius = flAnalogJoyRadius;
	}
	
	
	//****************************************************************************************
	public CVector2D getAnalogButton()
	{
		return( m_vecAnalogButton );
	}
	private void resetAnalog()
	{
		m_vecAnalogButton.toZero();
	}

	
	//****************************************************************************************
	public boolean isAnalogUsed()
	{
		boolean bRes = false;

		if( m_bIsAnalog )
		{
			//-------------------------------------------------------------
			// See if one of the touchscreen pointer hit the virtual
			// analog joystick
			//-------------------------------------------------------------
			bRes = false;

			for( int i = 0; i < CDefines.UI_TOUCHSCREEN_MAX_POINTERS; ++i )
			{
				// Check the pointer... but only mark buttons, when they are really active
				if( m_Data.m_bActive[i] )
				{
					m_vecAnalogTouch.setPosition(m_Data.m_flX[i], m_Data.m_flY[i]);
					
					if( ObdarixEngine.m_bButtonsOnRight )
					{
						// Only a pointAndCircle result of exactly 2 claims the stick, and the
						// first active slot that matches wins.
						if( CMath2D.pointAndCircle( m_vecAnalogTouch, m_cirAnalog) == 2 )
						{
							// Normalize to -1.0f .. +1.0f relative to the circle
							float fX	= (m_Data.m_flX[i] - m_cirAnalog.getCenter().getX()) / m_cirAnalog.getRadius();
							float fY	= (m_Data.m_flY[i] - m_cirAnalog.getCenter().getY()) / m_cirAnalog.getRadius();
							
							m_vecAnalogButton.setXY( fX, fY );
							bRes = true;

							m_nAnalogPointerId = i;
							
							// No need to check other pointers - we have found our pointer!
							break;
						}
					}
					else
					{
						if( CMath2D.pointAndCircle( m_vecAnalogTouch, m_cirAnalogReverse) == 2 )
						{
							float fX = (m_Data.m_flX[i] - m_cirAnalogReverse.getCenter().getX()) / m_cirAnalogReverse.getRadius();
							float fY = (m_Data.m_flY[i] - m_cirAnalogReverse.getCenter().getY()) / m_cirAnalogReverse.getRadius();
							
							m_vecAnalogButton.setXY( fX, fY );

							bRes = true;

							m_nAnalogPointerId = i;
							
							// No need to check other pointers - we have found our pointer!
							break;
						}
					}
				}
			}
			
			//-------------------------------------------------------------
			// After we find the pointer for the analog stick, we need to
			// make sure that this pointer didn't derive (which has to be
			// indicated via the pointer's active flag). If derived, we
			// need to indicate this to the outside world and return
			// false. Otherwise a claimed stick counts as used.
			//-------------------------------------------------------------
			if( m_nAnalogPointerId != -1 && m_Data.m_bActive[m_nAnalogPointerId] == false )
			{
				// "Free" the analog's pointer and prepare for next set of 
				// calculations
				m_nAnalogPointerId = -1;
				// Clearing this makes noInteraction skip its own reset.
				m_bAnalogUsed = false;
				
				resetAnalog();					
				bRes = false;
			}
			else if( m_nAnalogPointerId != -1 )
			{
				m_bAnalogUsed = true;
				bRes = true;
			}
		}
		else
		{
			// Only do this when we have previously used the analog
			// stick! :P
			if( m_bAnalogUsed == true )
				resetAnalog();

			m_bAnalogUsed = false;
			bRes = false;
		}
		
		return( bRes );
	}

	//****************************************************************************************
	public CCircle getcirAnalog()
	{
		return(m_cirAnalog);
	}
	public CCircle getcirAnalogReverse()
	{
		return(m_cirAnalogReverse);
	}
	public float getAnalogJoystickRadius()
	{
		return( m_fAnalogJoystickRadius );
	}
}
