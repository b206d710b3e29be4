/*
 * Tests CUIManager's control methods and the controls XML reader. setUp rebuilds the static
 * CUIManager with control methods 0 and 2 and reads test_controls from the class path. The tests
 * cover a skipped button entry, the analog stick, trackball presses sent to method 2, and Zeemote
 * taps. tearDown destroys the manager again and marks the Zeemote as disconnected, because this
 * static state would otherwise reach the next test.
 */
package Obdarix.ObdarixEngine.Controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Obdarix.AlienRescue.Ep1.CClassPathResources;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The control methods as CUIManager holds them, set up from the controls XML beside this class as
 * the level loader reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CControlsTest
{
	private static final String PACKAGE = "Obdarix.AlienRescue.Ep1";

	private CXMLControlsReader m_Reader;

	@Before
	public void setUp()
	{
		// Destroying before init drops any control methods left by an earlier test.
		CUIManager.destroy();
		CUIManager.init();
		CUIManager.addControlMethod((byte) 0);
		// Method 2 is the one that trackball() sends its events to, and that isButtonPressed asks
		// about below.
		CUIManager.addControlMethod((byte) 2);
		m_Reader = new CXMLControlsReader(new CClassPathResources(CControlsTest.class, "test_controls", "test_controls"),
				"test_controls", PACKAGE);
	}

	@After
	public void tearDown()
	{
		CUIManager.destroy();
		CUIManager.ZeemoteConnected(false);
	}

	@Test
	public void aButtonWithAMisspeltIdIsLeftOutAndTheRestIsRead()
	{
		// Slot 4 stays null while slot 5 is filled, so one bad entry does not stop the reader.
		assertNull(m_Reader.getButtonSpritesNormal()[4]);
		assertEquals("sprite_bspecial", m_Reader.getButtonSpritesNormal()[5]);
		assertEquals("sprite_bspecial_push", m_Reader.getButtonSpritesPushed()[5]);
		assertEquals("sprite_analog_joy", m_Reader.getAnalogJoystickSprite());
	}

	@Test
	public void untouchedAnalogStickAndUnpressedTrackballReportNoInput()
	{
		CUITouchscreen touch = CUIManager.getTouchscreen();
		touch.activateAnalog(true);
		assertFalse(touch.isAnalogUsed());

		// button 6 is the trackball's press (movement 1 1): rolling the ball right and down is no press
		trackball(MotionEvent.ACTION_MOVE, 1.0f, 1.0f);
		assertFalse(CUIManager.isButtonPressed((byte) 6, (byte) 2));
		trackball(MotionEvent.ACTION_DOWN, 0.0f, 0.0f);
		assertTrue(CUIManager.isButtonPressed((byte) 6, (byte) 2));
	}

	@Test
	public void aZeemotePressIsATapUntilTheNextUpdate()
	{
		CUIManager.ZeemoteConnected(true);
		// The press and the release both arrive before any update; the tap has to be kept until
		// update() runs.
		CUIManager.receiveZeemoteButtonMessage(2, true, "C");
		CUIManager.receiveZeemoteButtonMessage(2, false, "C");

		assertTrue(CUIManager.getZeemote().isTapped(2));
		CUIManager.update();
		assertFalse(CUIManager.getZeemote().isTapped(2));
	}

	private static void trackball(int iAction, float fX, float fY)
	{
		long lNow = SystemClock.uptimeMillis();
		// obtain() with meta state 0; for a trackball the x and y are the roll of the ball.
		MotionEvent event = MotionEvent.obtain(lNow, lNow, iAction, fX, fY, 0);
		CUIManager.receiveMessage((byte) 2, event);
		// The event goes back to Android's pool once receiveMessage returns, so it is only valid
		// during that call.
		event.recycle();
	}
}
