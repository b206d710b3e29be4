/*
 * Stand-in for the Zeemote controller SDK (a Bluetooth device that is not here): the controller's
 * button layout. Buttons 0..3 are named "A", "B", "C", "D" (always the same String instances, as
 * the game compares labels with ==); any other id has no label (null).
 */
package com.zeemote.zc;

public class Configuration
{
	private static final String[] BUTTON_LABELS = { "A", "B", "C", "D" };

	public String getButtonLabel(int nButtonID)
	{
		return (nButtonID >= 0 && nButtonID < BUTTON_LABELS.length) ? BUTTON_LABELS[nButtonID] : null;
	}
}
