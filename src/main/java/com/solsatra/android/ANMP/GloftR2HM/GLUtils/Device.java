package com.solsatra.android.ANMP.GloftR2HM.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Identifiers of this device, read through the context that SUtils holds.
 */
public class Device
{
	/**
	 * The phone's device id, or getAndroidId() where the phone gives none.
	 */
	public static String getDeviceId()
	{
		String id = null;
		try
		{
			id = ((TelephonyManager)SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (Exception e)
		{
		}
		return (id == null || id.length() == 0) ? getAndroidId() : id;
	}

	/**
	 * The Android id, or, where there is none, an id made once and kept in preferences.
	 */
	public static String getAndroidId()
	{
		Context context = SUtils.getContext();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0)
		{
			SharedPreferences prefs = context.getSharedPreferences("Device", Context.MODE_PRIVATE);
			id = prefs.getString("id", null);
			if (id == null)
			{
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("id", id).commit();
			}
		}
		return id;
	}
}
