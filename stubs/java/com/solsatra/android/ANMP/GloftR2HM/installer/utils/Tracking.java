// Stand-in for the analytics service's client (not to be had): records the events.
package com.solsatra.android.ANMP.GloftR2HM.installer.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's client (not in this tree): records each event instead of
 * sending it.
 */
public class Tracking
{
	public static final List<String> events = new ArrayList<String>();

	public static void onLaunchGame(int type, String data)
	{
		synchronized (events)
		{
			events.add("onLaunchGame(" + type + ", " + data + ")");
		}
		System.out.println("tracking <- onLaunchGame(" + type + ", " + data + ")");
	}
}
