/*
 * Stand-in for the Zeemote controller SDK's Android connection UI (the controller is a Bluetooth
 * device that is not here): startConnectionProcess covers the calling screen with the stand-in
 * connection screen, ControllerConnectActivity, which connects the controller and closes, so the
 * caller pauses and then resumes.
 */
package com.zeemote.zc.ui.android;

import android.app.Activity;
import android.content.Intent;

import com.zeemote.zc.Controller;

public class ControllerAndroidUi
{
	private final Activity m_Activity;
	private final Controller m_Controller;

	public ControllerAndroidUi(Activity activity, Controller controller)
	{
		m_Activity = activity;
		m_Controller = controller;
	}

	public void startConnectionProcess()
	{
		ControllerConnectActivity.m_PendingController = m_Controller;
		m_Activity.startActivity(new Intent(m_Activity, ControllerConnectActivity.class));
	}
}
