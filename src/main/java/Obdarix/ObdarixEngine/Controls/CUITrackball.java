package Obdarix.ObdarixEngine.Controls;

import Obdarix.ObdarixEngine.Util.CDefines;

import android.view.MotionEvent;

/**
 * Turns trackball MotionEvents into CUITrackballData. X and Y build up while the ball moves and
 * decay back toward zero on each update().
 */
public final class CUITrackball extends CUIBase
{
	private CUITrackballData m_Data;
	private boolean m_bResetPending;

        //=======================================================
        // METHODS
        //=======================================================

	public CUITrackball()
	{
		m_nControlType = CDefines.UI_TRACKBALL;
		m_Data = new CUITrackballData();

		noInteraction();

		// Seven virtual buttons, so any nButton passed to setButton or buttonPressed must be 0..6
		// or the array access throws.
		m_Buttons = new CUIButton[CDefines.UI_NUM_BUTTONS];
		for (int i=0; i<CDefines.UI_NUM_BUTTONS; i++) m_Buttons[i] = new CUIButton(CDefines.UI_TRACKBALL);
	}

	private void noInteraction()
	{
		m_Data.init();
		m_bResetPending = false;
	}

	/** IRQ translation function.
	 * Translate the trackball IRQ (MotionEvent) to CUI data typing */ 
	public void translateMessage(MotionEvent event)
	{
		m_Data.m_nAction=event.getAction();
		switch (m_Data.m_nAction)
		{
			case MotionEvent.ACTION_DOWN:
				m_Data.m_flX=event.getX();
				m_Data.m_flY=event.getY();
				m_Data.m_flPressure=event.getPressure();
				m_Data.m_bPressed = true;

				setInteraction(true);
				break;
			case MotionEvent.ACTION_UP:
				m_Data.m_flX=event.getX();
				m_Data.m_flY=event.getY();
				m_Data.m_nTime=event.getDownTime();
				m_Data.m_flPressure=event.getPressure();
				m_Data.m_bPressed = false;

				// Data is not cleared here, so this frame still sees the release values. The next
				// update() calls noInteraction() first.
				m_bResetPending = true; //reset all in the next frame

				setInteraction(false);
				break;
			case MotionEvent.ACTION_MOVE:
				// Adds rather than assigns, so X and Y hold the displacement summed over all moves
				// since the last reset.
				m_Data.m_flX+=event.getX();
				m_Data.m_flY+=event.getY();
				m_Data.m_nTime=event.getDownTime();
				m_Data.m_flPressure=event.getPressure();

				setInteraction(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				m_bResetPending = true; //reset all in the next frame

				setInteraction(false);
				break;
		}
	}

	/** Get function.
	 * Get the trackball data */ 
	public CUITrackballData getData()
	{
		return m_Data;
	}

        /** Trackball event action settings.
         * Apply the action value to the event. E.g. for simulation. */
        public void setAction( MotionEvent event, int nAction )
        {
            if ( event != null )
            {
                event.setAction( nAction );
                m_Data.m_nAction = nAction;
            }
        }

        /** Trackball event coords settings.
         * Apply the coords value to the event. E.g. for simulation. */
        public void setCoords( MotionEvent event, float flX, float flY )
        {
            if ( event != null )
            {
                // Clamps to 0..320 and 0..480 before applying. For example, (-5, 600) becomes (0,
                // 480).
                if ( flX < 0.0f ) flX = 0.0f;
                if ( flX > CDefines.RESOLUTION_WIDTH ) flX = CDefines.RESOLUTION_WIDTH;
                if ( flY < 0.0f ) flY = 0.0f;
                if ( flY > CDefines.RESOLUTION_HEIGHT ) flY = CDefines.RESOLUTION_HEIGHT;

                event.setLocation( flX, flY );

                m_Data.m_flX = flX;
                m_Data.m_flY = flY;
            }
        }

        /** Trackball event coords settings.
         * Apply the delta coords value to the current values of the event. E.g. for simulation. */
        public void moveCoords( MotionEvent event, float flDispX, float flDispY )
        {
            if ( event != null )
            {
                event.offsetLocation( flDispX, flDispY );

                // Read back from the event after the offset, so the data matches the event. Unlike
                // setCoords, no clamping is applied.
                m_Data.m_flX = event.getX();
                m_Data.m_flY = event.getY();
            }
        }

    /** Set button function.
     * Set the trackball virtual button.
     * The data is compared with the UIB data of the movements. 
     */
    @Override
    public void setButton(byte nButton, CUIButton button)
    {
        m_Buttons[nButton].m_vecMovement.setXY(button.m_vecMovement);
    }

    /** Pressed button function.
     * Return true when the trackball is rotating on that direction.
     * The data is compared with the UIB data of the movements. 
     */
    @Override
    public boolean buttonPressed(byte nButton)
    {
        boolean bPressed = false;

        if (m_Buttons[nButton].isEnabled())
        {
            float flX = m_Buttons[nButton].m_vecMovement.getX();
            float flY = m_Buttons[nButton].m_vecMovement.getY();

            // A movement of exactly (1, 1) means "trackball pressed", not a direction.
            if ((flX == 1.0f) && (flY == 1.0f))
                bPressed = m_Data.m_bPressed;
            else if ((flX != 0.0f || flY != 0.0f) && (m_Data.m_flX != 0.0f || m_Data.m_flY != 0.0f))
            {
                bPressed = false;

                // Each axis fires when the summed value reaches the threshold in the same
                // direction, and either axis is enough. For example, threshold X -0.5 with data X
                // -0.8 gives pressed.
                if (m_Data.m_flX != 0.0f)
                {
                    if (flX < 0.0f)
                    {
                        if (m_Data.m_flX <= flX)
                            bPressed = true;
                    }
                    else if (flX > 0.0f)
                    {
                        if (m_Data.m_flX >= flX)
                            bPressed = true;
                    }
                }

                if (m_Data.m_flY != 0.0f)
                {
                    if (flY < 0.0f)
                    {
                        if (m_Data.m_flY <= flY)
                            bPressed = true;
                    }
                    else if (flY > 0.0f)
                    {
                        if (m_Data.m_flY >= flY)
                            bPressed = true;
                    }
                }
            }
        }
        return bPressed;
    }

        /** Destroy function.
         * Call this method if there are not more references for this class */
        @Override
        public void destroy()
        {
                // After this, every other method that touches m_Data throws NullPointerException.
                m_Data = null;
        }

	@Override
	public void update()
	{
		// The reset runs before the decay, so a release or cancel clears the data one frame later.
		if (m_bResetPending) noInteraction();

		// Moves 0.3 toward zero per update and clamps so it never overshoots. For example, 0.5
		// becomes 0.2, then 0.0.
		if (m_Data.m_flX > 0.0f) { m_Data.m_flX -= CDefines.UI_TRACKBALL_MOVE; if (m_Data.m_flX <= 0.0f) m_Data.m_flX = 0.0f; }
		else if (m_Data.m_flX < 0.0f) { m_Data.m_flX += CDefines.UI_TRACKBALL_MOVE; if (m_Data.m_flX >= 0.0f) m_Data.m_flX = 0.0f; }

		if (m_Data.m_flY > 0.0f) { m_Data.m_flY -= CDefines.UI_TRACKBALL_MOVE; if (m_Data.m_flY <= 0.0f) m_Data.m_flY = 0.0f; }
		else if (m_Data.m_flY < 0.0f) { m_Data.m_flY += CDefines.UI_TRACKBALL_MOVE; if (m_Data.m_flY >= 0.0f) m_Data.m_flY = 0.0f; }

		// Interaction ends only once both axes have decayed to zero.
		if (m_Data.m_flX == 0.0f && m_Data.m_flY == 0.0f) setInteraction(false);
	}
}
