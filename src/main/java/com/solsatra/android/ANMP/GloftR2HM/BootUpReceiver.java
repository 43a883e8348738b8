/*
 * Starts RF12Service on every broadcast this receiver gets, without checking the intent's action.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, RF12Service.class));
	}
}
