/*
 * Timer task that RF12Service.onStart schedules once the stored energy recovery delay has elapsed.
 * When it runs, it clears that stored delay and then posts a notification that opens the Game
 * activity. Because the delay is reset to -1 first, a later onStart reads no pending recovery and
 * does not schedule this task again. The message is one of three reminder strings, picked at
 * random.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.Random;
import java.util.TimerTask;

class EnergyRecoverTask extends TimerTask
{

	/**
	 * Service that supplies the preferences, strings, application context and notification manager
	 * used in run.
	 */
	final RF12Service	owner;

	EnergyRecoverTask(RF12Service owner_)
	{
		owner = owner_;
	}

	@Override
	public void run()
	{

		SharedPreferences settings = owner.getSharedPreferences(RF12Service.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// -1 is the sentinel that onStart tests with energyTimeRecover >= 0; commit writes it
		// synchronously before the notification is posted.
		editor.putLong(RF12Service.ENERGYTIME, -1);
		editor.commit();

		int icon = R.drawable.game_icon;

		CharSequence tickerText = owner.getString(R.string.app_name, this);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		long[] vibrate = { 100, 100, 200, 300 };

		notification.vibrate = vibrate;
		notification.defaults = Notification.DEFAULT_ALL;

		Context context = owner.getApplicationContext();
		CharSequence contentText = owner.getString(R.string.notification_reminder4, this);

		Random rdn = new Random();
		// nextInt(3) yields 0, 1 or 2; 0 matches no case and keeps reminder4, so each text appears
		// about a third of the time.
		int randomNumber = rdn.nextInt(3);
		switch (randomNumber)
		{
			case 1:
				contentText = owner.getString(R.string.notification_reminder5, this);
				break;
			case 2:
				contentText = owner.getString(R.string.notification_reminder6, this);
				break;
		}

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setComponent(ComponentName.unflattenFromString("com.solsatra.android.ANMP.GloftR2HM/.Game"));
		notificationIntent.putExtra("popup", 1);
		notificationIntent.putExtra("Notification", 1);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		notification.contentView = new RemoteViews("com.solsatra.android.ANMP.GloftR2HM",
			R.layout.live_warning_layout);
		notification.contentView.setImageViewResource(R.id.icon, R.drawable.game_icon);
		notification.contentView.setTextViewText(R.id.warning_message, contentText);

		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this
		// intent, including one built by ReminderTask, before creating this one.
		notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
			PendingIntent.FLAG_CANCEL_CURRENT);

		// ReminderTask and onDestroy use the same ID, so a newer notification replaces the older
		// one on screen.
		owner.mNotificationManager.notify(owner.SIMPLE_NOTFICATION_ID, notification);
	}
}
