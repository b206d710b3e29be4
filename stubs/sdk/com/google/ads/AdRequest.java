/*
 * Stand-in for the old AdMob SDK's ad request (no registry here serves that SDK): it holds
 * nothing and is sent nowhere. Only the members the game's code calls.
 */
package com.google.ads;

public class AdRequest
{
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest()
	{
	}

	public void addTestDevice(String sDevice)
	{
	}

	public void setTesting(boolean bTesting)
	{
	}
}
