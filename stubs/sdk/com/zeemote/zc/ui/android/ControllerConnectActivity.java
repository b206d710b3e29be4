/*
 * Stand-in for the Zeemote controller SDK's connection screen (the controller is a Bluetooth
 * device that is not here): a plain "Connecting Zeemote..." screen that, on create, connects the
 * controller handed to ControllerAndroidUi.startConnectionProcess and finishes at once.
 * Declared in AndroidManifest.xml.
 */
package com.zeemote.zc.ui.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zeemote.zc.Controller;

public class ControllerConnectActivity extends Activity
{
	/** The controller to connect, set by ControllerAndroidUi.startConnectionProcess. */
	static Controller m_PendingController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText("Connecting Zeemote...");
		setContentView(text);

		Controller controller = m_PendingController;
		m_PendingController = null;
		if (controller != null)
			controller.connect();
		finish();
	}
}
