/*
 * Timer task that RF12Service.onStart schedules two days after the stored time stamp. When it
 * runs, it posts a notification that opens the Game activity, showing one of three reminder
 * strings picked at random. It builds the notification the same way as EnergyRecoverTask but
 * leaves the preferences untouched.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Random;
import java.util.TimerTask;

class ReminderTask extends TimerTask
{

	final RF12Service	owner;

	ReminderTask(RF12Service owner_)
	{
		owner = owner_;
	}

	@Override
	public void run()
	{
		int icon = R.drawable.game_icon;

		CharSequence tickerText = owner.getString(R.string.app_name, this);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		long[] vibrate = { 100, 100, 200, 300 };

		notification.vibrate = vibrate;
		notification.defaults = Notification.DEFAULT_ALL;

		Context context = owner.getApplicationContext();
		CharSequence contentText = owner.getString(R.string.notification_reminder1, this);

		Random rdn = new Random();
		// 0 matches no case and keeps reminder1; 1 and 2 select reminder2 and reminder3.
		int randomNumber = rdn.nextInt(3);
		switch (randomNumber)
		{
			case 1:
				contentText = owner.getString(R.string.notification_reminder2, this);
				break;
			case 2:
				contentText = owner.getString(R.string.notification_reminder3, this);
				break;
		}

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		// unflattenFromString expands the leading-dot class name relative to the package before
		// the slash.
		notificationIntent.setComponent(ComponentName.unflattenFromString("com.solsatra.android.ANMP.GloftR2HM/.Game"));
		notificationIntent.putExtra("popup", 1);
		notificationIntent.putExtra("Notification", 1);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// A custom layout replaces the default notification view, so the icon and message must be
		// set into its views.
		notification.contentView = new RemoteViews("com.solsatra.android.ANMP.GloftR2HM",
			R.layout.live_warning_layout);
		notification.contentView.setImageViewResource(R.id.icon, R.drawable.game_icon);
		notification.contentView.setTextViewText(R.id.warning_message, contentText);

		notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
			PendingIntent.FLAG_CANCEL_CURRENT);

		// Posts under the ID EnergyRecoverTask also uses, so whichever task fires later replaces
		// the other's notification.
		owner.mNotificationManager.notify(owner.SIMPLE_NOTFICATION_ID, notification);
	}
}
