package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Controls.CUIButton;
import Obdarix.ObdarixEngine.Controls.CUIManager;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Util.CDefines;

/**
 * Renders the button-sprites on the screen on the position of every button
 * area. Supports multiple regions per graphic (already pressed and not yet
 * pressed) as well as normal sprites
 * 
 */

public class CTouchscreenButtonsRenderer {

	// Attributes
	CSpriteManager m_SpriteManager = null;

	/*
	 * Two arrays to hold every single button's sprite-id: In m_iButtonSpriteIDs
	 * we can find the ids of the buttons' graphics in unpressed state and in
	 * m_iPushedButtonSpriteIDs we can find the ids of the buttons' graphics in
	 * pressed state
	 */

	int[] m_iButtonSpriteIDs = new int[7];
	/**
	 * Both ID arrays and the per-button vectors below are indexed by button number 0 to 6, as
	 * returned by getButton on the touchscreen.
	 */
	int[] m_iPushedButtonSpriteIDs = new int[7];

	/*
	 * The positions of the sprites of the touchbuttons (with reverse-version
	 * for landscape-swapped version)
	 */
	CVector2D m_vecButtonPos[] = new CVector2D[7];
	/**
	 * The reverse positions are used whenever ObdarixEngine.m_bButtonsOnRight is false.
	 */
	CVector2D m_vecButtonPosReverse[] = new CVector2D[7];

	// The scale-factors for coordinate-calculations

	CVector2D m_vecButtonSpriteScaleFactors[] = new CVector2D[7];

	/*
	 * The size of a single button (and its sprite) in fractions of scaled
	 * coordinates
	 */
	CVector2D m_vecButtonSizes[] = new CVector2D[7];

	// The pressed state of every button

	boolean[] m_bButtonPressed = new boolean[7];

	// Constants
	final int ANALOG_BASE_SPRITE = 0;
	/**
	 * Index constants for the two-element analog arrays: the base sprite is drawn first, then the
	 * joystick.
	 */
	final int ANALOG_JOYSTICK_SPRITE = 1;

	// Variables dealing with the analog stick as a 2-state button
	int[] m_iAnalogSpriteIDs = new int[2];
	/**
	 * Only setSpriteIDs sets this true, and only when the analog stick is active and both analog
	 * sprite IDs are zero or more.
	 */
	boolean m_bDrawAnalog = false;
	CVector2D[] m_vecAnalogPos = new CVector2D[2];
	CVector2D[] m_vecAnalogPosReverse = new CVector2D[2];
	CVector2D[] m_vecAnalogButtonSizes = new CVector2D[2];
	CVector2D[] m_vecAnalogSpritesScaleFactor = new CVector2D[2];
	CVector2D m_vecAnalogCenter = new CVector2D();
	CVector2D m_vecAnalogCenterReverse = new CVector2D();
	float m_fAnalogBaseRadius = 0.0f;
	float m_fAnalogJoyRadius = 0.0f;

	boolean m_bFlipCoords = false;

	/**
	 * Positions and sizes are read from the touchscreen here, so it must be set up before
	 * construction. setSpriteIDs must run afterwards because it divides by the sizes computed
	 * here.
	 */
	public CTouchscreenButtonsRenderer(CSpriteManager SpriteManager) {

		// Save the reference to the sprite-manager
		m_SpriteManager = SpriteManager;

		// Get the button-positions
		getButtonPositionsOnScreen();

	}

	/**
	 * Sets the sprite-IDs of every single button in the accordant arrays to
	 * determine the graphics for every button.
	 * 
	 * @param iButtonSpriteIDs
	 *            : The sprite-IDs of the buttons in unpressed state
	 * @param iPushedButtonSpriteIDs
	 *            : The sprite-IDs of the buttons in pressed state
	 * @param iAnalogSpriteIDs
	 *            : The sprite-IDs of the analog-stick (base and joystick)
	 * @param vecSpriteSizes
	 *            : The sizes of the button graphics to compute the scale-factors
	 * @param vecAnalogSpriteSizes
	 *            : The sizes of the analog-stick graphics to compute the
	 *            scale-factors
	 */
	public void setSpriteIDs(int[] iButtonSpriteIDs, int[] iPushedButtonSpriteIDs,
			int[] iAnalogSpriteIDs, CVector2D[] vecSpriteSizes,
			CVector2D[] vecAnalogSpriteSizes) {

		// All positions of the regular buttons
		for (int i = 0; i < 7; i++) {

			// Set the sprite ids
			m_iButtonSpriteIDs[i] = iButtonSpriteIDs[i];
			m_iPushedButtonSpriteIDs[i] = iPushedButtonSpriteIDs[i];

			// Get the scale-factor to calculate the scaled button-size
			float fScaleX = m_vecButtonSizes[i].getX() / vecSpriteSizes[i].getX();
			// Scale is the button size over the sprite size; e.g. a 0.2 wide button with a 64 wide
			// sprite gives 0.003125. A zero sprite size yields an infinite or NaN float, not an
			// exception.
			float fScaleY = m_vecButtonSizes[i].getY() / vecSpriteSizes[i].getY();
			m_vecButtonSpriteScaleFactors[i] = new CVector2D(fScaleX, fScaleY);

		}

		// Is the analog stick active at all?
		if (CUIManager.getTouchscreen().isAnalogActive()) {

			m_bDrawAnalog = true;

			// Both sprites for the two parts of the stick itself
			for (int i = 0; i < 2; i++) {

				// Set the sprite id - only analog-mode if all sprites defined
				m_iAnalogSpriteIDs[i] = iAnalogSpriteIDs[i];

				// A negative ID turns analog drawing off, and a later valid ID in this loop does
				// not turn it back on.
				if (m_iAnalogSpriteIDs[i] < 0) {
					m_bDrawAnalog = false;
				} else { // Calculate scale-factor

					// Get the scale-factor to calculate the scaled button-size
					float fScaleX = m_vecAnalogButtonSizes[i].getX()
							/ vecAnalogSpriteSizes[i].getX();
					float fScaleY = m_vecAnalogButtonSizes[i].getY()
							/ vecAnalogSpriteSizes[i].getY();

					m_vecAnalogSpritesScaleFactor[i] = new CVector2D(fScaleX,
							fScaleY);
				}
			}
		} else { // No analog area to draw

			// When the analog stick is inactive, m_bDrawAnalog keeps whatever value it already
			// had.
			return;
		}

	}

	/**
	 * Toggle pressState for the given button
	 * 
	 * @param bPressed
	 *            Is the button pressed?
	 * @param nButton
	 *            The button (7 for all buttons)
	 */
	public void togglePressState(boolean bPressed, byte nButton) {

		// Range-check
		if (nButton < 0 || nButton > 7) {
			// Values 0 to 6 address one button, and 7 means all of them; anything else is ignored.
			return;
		}

		// Index 7 -> toggle all buttons state
		if (nButton == 7) {
			for (int i = 0; i < 7; i++) {
				m_bButtonPressed[i] = bPressed;
			}

		} else {
			m_bButtonPressed[nButton] = bPressed;
		}

	}

	/*
	 * Toggle enabled State
	 */
	public void toggleEnabledState(boolean bEnabled, byte nButton) {

	}

	/*
	 * Update the analog joys position (analog is relative to the center
	 * position, in fractions of the base radius)
	 */
	public void setAnalogPos(CVector2D analog) {

		// Get the relative coordinates
		float fRelX = m_fAnalogBaseRadius * analog.getX(), fRelY = m_fAnalogBaseRadius
				* analog.getY(), fAbsX, fAbsY;

		// Which buttons?
		if (ObdarixEngine.m_bButtonsOnRight) {

			// Build the resulting coordinates
			fAbsX = (m_vecAnalogCenter.getX() + fRelX) - m_fAnalogJoyRadius;
			fAbsY = (m_vecAnalogCenter.getY() + fRelY) - m_fAnalogJoyRadius;

			// The joystick sprite's bottom-left corner is the center plus the scaled input, minus
			// the joystick radius. E.g. center x 0.8, base radius 0.1, input 0.5, joystick radius
			// 0.04 gives 0.8 + 0.05 - 0.04 = 0.81.
			m_vecAnalogPos[ANALOG_JOYSTICK_SPRITE].setXY(fAbsX, fAbsY);
		} else {

			// Build the resulting coordinates
			fAbsX = (m_vecAnalogCenterReverse.getX() + fRelX)
					- m_fAnalogJoyRadius;
			fAbsY = (m_vecAnalogCenterReverse.getY() + fRelY)
					- m_fAnalogJoyRadius;

			// Only the position set for the current orientation is updated, so the other set keeps
			// its last joystick position.
			m_vecAnalogPosReverse[ANALOG_JOYSTICK_SPRITE].setXY(fAbsX, fAbsY);

		}

	}

	/**
	 * Draws the button-sprites in their correct position on screen
	 */
	public void drawControls() {
		// All positions of the regular buttons
		for (int i = 0; i < 7; i++) {

			// A button is skipped if its unpressed ID is -1, even when pressed, or if its position
			// is exactly (0,0). Buttons with neither a rect nor a circle area keep that (0,0)
			// position.
			if (ObdarixEngine.m_bButtonsOnRight) {// Not in flipped mode
				// Only draw visible buttons
				if (m_iButtonSpriteIDs[i] == -1
						|| (m_vecButtonPos[i].getX() == 0.0f && m_vecButtonPos[i].getY() == 0.0f))
					continue;

				// See which sprite index we need
				if (m_bButtonPressed[i]) {
					m_SpriteManager.drawSprite(m_iPushedButtonSpriteIDs[i],
							m_vecButtonPos[i], m_vecButtonSpriteScaleFactors[i],
							CDefines.LAYER_HIGHEST);
				} else {
					m_SpriteManager.drawSprite(m_iButtonSpriteIDs[i],
							m_vecButtonPos[i], m_vecButtonSpriteScaleFactors[i],
							CDefines.LAYER_HIGHEST);
				}

			} else { // A flipped version? (-> use the reverse coordinates)

				// Only draw visible buttons
				if (m_iButtonSpriteIDs[i] == -1
						|| (m_vecButtonPosReverse[i].getX() == 0.0f && m_vecButtonPosReverse[i]
								.getY() == 0.0f))
					continue;

				// See which sprite index we need
				if (m_bButtonPressed[i]) {
					m_SpriteManager.drawSprite(m_iPushedButtonSpriteIDs[i],
							m_vecButtonPosReverse[i],
							m_vecButtonSpriteScaleFactors[i],
							CDefines.LAYER_HIGHEST);
				} else {
					m_SpriteManager.drawSprite(m_iButtonSpriteIDs[i],
							m_vecButtonPosReverse[i],
							m_vecButtonSpriteScaleFactors[i],
							CDefines.LAYER_HIGHEST);
				}

			}
		}

		if (m_bDrawAnalog) {
			for (int i = 0; i < 2; i++) {
				if (ObdarixEngine.m_bButtonsOnRight) { // Not in flipped mode
					m_SpriteManager
							.drawSprite(m_iAnalogSpriteIDs[i],
									m_vecAnalogPos[i],
									m_vecAnalogSpritesScaleFactor[i],
									CDefines.LAYER_HIGHEST);

				} else { // A flipped version? (-> use the reverse coordinates)
					m_SpriteManager
							.drawSprite(m_iAnalogSpriteIDs[i],
									m_vecAnalogPosReverse[i],
									m_vecAnalogSpritesScaleFactor[i],
									CDefines.LAYER_HIGHEST);

				}
			}
		}

	}

	/***
	 * This fills all the button-position-vectors with the sprite's positions
	 */
	private void getButtonPositionsOnScreen() {

		// A button counts as a rect if its bottom-left corner is not (0,0), otherwise as a circle
		// if its radius is not 0. Otherwise all its vectors stay at their defaults.
		CUIButton but;

		// All positions of the regular buttons
		for (byte i = 0; i < 7; i++) {

			//Grab the button
			but = CUIManager.getTouchscreen().getButton(i);

			//Save the general button-info
			m_vecButtonPos[i] = new CVector2D();
			m_vecButtonPosReverse[i] = new CVector2D();
			m_vecButtonSizes[i] = new CVector2D();

			// A rect button?
			if (but.m_vecBottomLeft.getX() != 0.0f
					|| but.m_vecBottomLeft.getY() != 0.0f) { // Rect-button

				// Get resulting button-info
				m_vecButtonPos[i].setX(but.m_vecBottomLeft.getX());
				// A reverse x of 0 is replaced by 1.0, so the reverse position of a rect or circle
				// button never hits the (0,0) skip test in drawControls.
				if (but.m_vecBottomLeftReverse.getX() == 0.0f)
					m_vecButtonPosReverse[i].setX(1.0f);
				else
					m_vecButtonPosReverse[i]
							.setX(but.m_vecBottomLeftReverse.getX());
				m_vecButtonPos[i].setY(but.m_vecBottomLeft.getY());
				m_vecButtonPosReverse[i]
						.setY(but.m_vecBottomLeftReverse.getY());
				// Assuming that the top-left is not on the left side of screen
				// in reverse mode
				m_vecButtonSizes[i].setX(but.m_vecTopRight.getX()
						- but.m_vecBottomLeft.getX());
				// The size comes from the non-reverse corners only and is shared by both
				// orientations.
				m_vecButtonSizes[i].setY(but.m_vecTopRight.getY()
						- but.m_vecBottomLeft.getY());

			} else if (but.m_cirArea.getRadius() != 0.0f) { // Circle-button

				// Get resulting button-info
				m_vecButtonPos[i].setX(but.m_cirArea.getCenter().getX()
						- but.m_cirArea.getRadius());
				// Circle buttons use the left edge of the reverse circle (center minus radius),
				// with the same replacement of 0 by 1.0.
				if (but.m_cirAreaReverse.getCenter().getX()
						- but.m_cirAreaReverse.getRadius() == 0.0f)
					m_vecButtonPosReverse[i].setX(1.0f);
				else
					m_vecButtonPosReverse[i].setX(but.m_cirAreaReverse
							.getCenter().getX()
							- but.m_cirAreaReverse.getRadius());
				m_vecButtonPos[i].setY(but.m_cirArea.getCenter().getY()
						- but.m_cirArea.getRadius());
				m_vecButtonPosReverse[i].setY(but.m_cirAreaReverse.getCenter()
						.getY()
						- but.m_cirAreaReverse.getRadius());
				// The sprite covers the circle's bounding square; e.g. radius 0.05 gives a 0.1 by
				// 0.1 size.
				m_vecButtonSizes[i].setX(but.m_cirArea.getRadius() * 2.0f);
				m_vecButtonSizes[i].setY(but.m_cirArea.getRadius() * 2.0f);

			}
		}

		// Is the analog stick active at all?
		if (CUIManager.getTouchscreen().isAnalogActive()) {

			// Analog sprites are placed by the bottom-left corner of each circle's bounding
			// square.
			CCircle analogBase = CUIManager.getTouchscreen().getcirAnalog();
			CCircle analogBaseReverse = CUIManager.getTouchscreen()
					.getcirAnalogReverse();

			// Both sprites for the two parts of the stick itself
			for (int i = 0; i < 2; i++) {

				// Create the position- and size-vectors

				m_vecAnalogPos[i] = new CVector2D();
				m_vecAnalogPosReverse[i] = new CVector2D();
				m_vecAnalogButtonSizes[i] = new CVector2D();

			}

			// Calculate the both radius
			m_fAnalogBaseRadius = analogBase.getRadius();
			m_fAnalogJoyRadius = CUIManager.getTouchscreen()
					.getAnalogJoystickRadius();

			// Only valid if radius != 0
			m_vecAnalogPos[ANALOG_BASE_SPRITE].setX(analogBase.getCenter()
					.getX() - m_fAnalogBaseRadius);
			// Both orientations use the radius of the non-reverse base circle for this offset.
			m_vecAnalogPosReverse[ANALOG_BASE_SPRITE]
					.setX(analogBaseReverse.getCenter().getX()
							- m_fAnalogBaseRadius);
			m_vecAnalogPos[ANALOG_BASE_SPRITE].setY(analogBase.getCenter()
					.getY() - m_fAnalogBaseRadius);
			m_vecAnalogPosReverse[ANALOG_BASE_SPRITE]
					.setY(analogBaseReverse.getCenter().getY()
							- m_fAnalogBaseRadius);

			// Only valid if radius != 0
			m_vecAnalogPos[ANALOG_JOYSTICK_SPRITE].setX(analogBase.getCenter()
					.getX() - m_fAnalogJoyRadius);
			// The joystick starts centered on the base, i.e. with a zero input.
			m_vecAnalogPosReverse[ANALOG_JOYSTICK_SPRITE]
					.setX(analogBaseReverse.getCenter().getX()
							- m_fAnalogJoyRadius);
			m_vecAnalogPos[ANALOG_JOYSTICK_SPRITE].setY(analogBase.getCenter()
					.getY() - m_fAnalogJoyRadius);
			m_vecAnalogPosReverse[ANALOG_JOYSTICK_SPRITE]
					.setY(analogBaseReverse.getCenter().getY()
							- m_fAnalogJoyRadius);

			// The absolute center coordinates
			m_vecAnalogCenter.setXY(analogBase.getCenter());
			// These centers are the origin that setAnalogPos offsets the joystick from.
			m_vecAnalogCenterReverse.setXY(analogBaseReverse.getCenter());

			m_vecAnalogButtonSizes[ANALOG_BASE_SPRITE].setX(m_fAnalogBaseRadius * 2.0f);
			m_vecAnalogButtonSizes[ANALOG_BASE_SPRITE].setY(m_fAnalogBaseRadius * 2.0f);

			m_vecAnalogButtonSizes[ANALOG_JOYSTICK_SPRITE]
					.setX(m_fAnalogJoyRadius * 2.0f);
			m_vecAnalogButtonSizes[ANALOG_JOYSTICK_SPRITE]
					.setY(m_fAnalogJoyRadius * 2.0f);

		}

	}

	/**
	 * nButton must be 0 to 6; 7 or more throws ArrayIndexOutOfBoundsException. The scale factors
	 * are not recomputed, so the new sprites are drawn with the old button's factors.
	 */
	public void updateSpriteNameForButton(byte nButton,
			String sSpriteNameNormal, String sSpriteNamePushed) {

		int iSpriteIDNormal = m_SpriteManager
				.getStaticSpriteIDbyNameID(sSpriteNameNormal);
		int iSpriteIDPushed = m_SpriteManager
				.getStaticSpriteIDbyNameID(sSpriteNamePushed);

		// Save
		m_iButtonSpriteIDs[nButton] = iSpriteIDNormal;
		m_iPushedButtonSpriteIDs[nButton] = iSpriteIDPushed;

	}
}
