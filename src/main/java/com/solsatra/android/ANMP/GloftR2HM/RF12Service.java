/*
 * Started service that, on each start, reads a stored time stamp and energy delay from preferences
 * and schedules two one-shot notification tasks on a shared Timer. ReminderTask fires two days
 * after the time stamp, and EnergyRecoverTask fires when the recovery delay has elapsed. onCreate
 * must run first to create the Timer and notification manager, and onDestroy cancels everything.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class RF12Service extends Service
{

	/**
	 * 2*24*60*60 is computed as int (172800) and then multiplied by 1000L, giving 172,800,000 ms.
	 */
	public static final long	MILLISECONDS_TO_NOTIFY	= 2 * 24 * 60 * 60 * 1000L;
	public static final String	PREFS_NAME				= "RF12Service";
	public static final String	TIMESTAMP				= "LastTimeStamp";
	public static final String	ENERGYTIME				= "EnergyTimeRecover";

	/**
	 * Static copy of the stored delay; -1 means no recovery is pending.
	 */
	public static long			energyTimeRecover		= -1;

	private static Timer		mTimer;
	private static TimerTask	mTimerTask;
	private static TimerTask	mEnergyTask;
	/**
	 * Shared by both tasks and by the cancel in onDestroy.
	 */
	int							SIMPLE_NOTFICATION_ID;
	NotificationManager			mNotificationManager;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		mTimer = new Timer();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

	}

	@Override
	public void onDestroy()
	{
		// A cancelled Timer cannot schedule again, so the next onCreate builds a new one.
		mTimer.cancel();

		if (mTimerTask != null)
			mTimerTask.cancel();

		if (mEnergyTask != null)
			mEnergyTask.cancel();

		mNotificationManager.cancel(SIMPLE_NOTFICATION_ID);
	}

	@Override
	public void onStart(Intent intent, int startid)
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (Exception err)
		{
		}

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		long now_ = System.currentTimeMillis();

		// Reminder fires two days after the last stored time stamp
		long lastTimeStamp = settings.getLong(TIMESTAMP, now_);
		// Example: a stamp one day old gives 86,400,000 ms; with no stored stamp it defaults to
		// now, giving the full two days.
		long milliseconds = lastTimeStamp + MILLISECONDS_TO_NOTIFY - now_;

		energyTimeRecover = settings.getLong(ENERGYTIME, -1);

		// Energy notification fires once the stored recovery delay has elapsed
		long energyDelay = lastTimeStamp + energyTimeRecover - now_;

		// Example: a delay of 3,600,000 with a stamp two hours old gives -3,600,000, which is
		// forced to 1000 so the task runs after one second.
		if (energyTimeRecover >= 0 && energyDelay < 0)
			energyDelay = 1000;

		// Timer.schedule throws on a negative delay, so an overdue reminder runs immediately.
		if (milliseconds < 0)
			milliseconds = 0;

		try
		{
			// Cancelling the previous task keeps repeated starts from stacking reminders.
			if (mTimerTask != null)
				mTimerTask.cancel();

			mTimerTask = new ReminderTask(this);
			mTimer.schedule(mTimerTask, milliseconds);

			// With the -1 sentinel and a stamp no later than now, the delay is negative and no
			// energy task is scheduled.
			if (energyDelay > 0)
			{
				if (mEnergyTask != null)
					mEnergyTask.cancel();

				mEnergyTask = new EnergyRecoverTask(this);
				mTimer.schedule(mEnergyTask, energyDelay);
			}
		}
		catch (Exception e)
		{

		}

	}
}
