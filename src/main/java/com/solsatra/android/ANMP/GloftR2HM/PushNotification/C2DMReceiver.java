package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftR2HM.R;
import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.Vector;

/**
 * Receiver for the notification. This receiver invokes processing of the push notification and displays the message in the Notifications Bar. 
 *
 */
public class C2DMReceiver extends C2DMBaseReceiver {
	
	/**
	 * Keys:
	 * message: used as the notification title when set
	 * title: title of the notification when no message is set
	 * type: notification type, e.g. "info", "launch" or "url"
	 * username: stored with the notification
	 * body: text of the notification for the "info", "launch" and "url" types
	 * url: notification's URL
	 * display: determines on which situations the notification will appear:
	 * display:	1=game and notification bar always; 0=game and notification bar when the game is not running; 2=game only
	 * 
	 * [RULES]:
	 * If "display" is not set, will take the default value: 0
	 * If type is not set, or message, body and url are all not set, or button_play and button_ok are both not set => will do nothing
	 */
	
	public static final String GAME_AND_STATUSBAR = "0";
	public static final String GAME_AND_STATUSBAR_ALWAYS = "1";
	public static final String GAME_ONLY = "2";
	
	public static String notification_message, notification_username, notification_title, notification_type, notification_body, notification_url, notification_button_play,
						notification_button_ignore, notification_button_ok, notification_button_cancel, notification_display, notification_subject;
	
	
	public C2DMReceiver() {
		super("notifications@mail.example");
		// mIds is static and shared by all instances, so it is created only once.
		if (mIds == null) {
			mIds = new Vector<String>();
		}
	}
	
	@Override
	public void onError(Context context, String errorId) {

	}

	@Override
	public void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		
		if (extras == null)
			return;
		
		String id = (String) extras.get("id");
				
		// Duplicate ids are ignored. Up to six ids are kept, and the seventh new id clears the
		// list before being added.
		if(mIds.contains(id))
			return;
		else
		{
			if(mIds.size()>5){
				mIds.clear();				
			}
			mIds.add(id);
		}
				
		if(!Prefs.isEnabled(context) || DontDisturbPolicy.isDontDisturbeTime(context))
			return;

		if(extras == null)
			return;
		
		// Message displayed into notification
		String message = (String) extras.get("message");
		
		String default_message = (String) extras.get("message");
		String username = (String) extras.get("username");
		String title = (String) extras.get("title");
		String type = (String) extras.get("type");
		String body = (String) extras.get("body");
		String url = (String) extras.get("url");
		String button_play = (String) extras.get("button_play");
		String button_ignore = (String) extras.get("button_ignore");
		String button_ok = (String) extras.get("button_ok");
		String button_cancel = (String) extras.get("button_cancel");
		String display = (String) extras.get("display");
 
		// The title is the message if set, else the title key, else a default text
		if (message != null && message.length() != 0) {
			// A non-empty message wins over the title key. With neither set, the localized default
			// text is used.
			title = message;
		} else if (title == null || title.length() <= 0) {
			title = context.getString(R.string.push_notification_eng);
		}
 
		// Mirrors the rules in the field comment above. Nothing is stored unless all three checks
		// pass.
		if (type == null
				|| (default_message == null && body == null && url == null))
			return;
		else if (button_play == null
				&& button_ok == null)
			return;
		else if (C2DMAndroidUtils.isTypeBlock(type))
			return;
		else
		{
			// The flag stays true if the display check below returns early.
			C2DMAndroidUtils.mHasNotification = true;
			// Store all notification values
			notification_title = title;
			notification_message = default_message;
			notification_type = type;
			notification_username = username;
			notification_body = body;
			notification_url = url;
			notification_button_play = button_play;
			notification_button_ignore = button_ignore;
			notification_button_ok = button_ok;
			notification_button_cancel = button_cancel;
			notification_display = display;
		}			
 
		//adjust text for info, launch and url
		if (notification_type.equals("info") || notification_type.equals("launch") || notification_type.equals("url") )
				
		{
			//now body is the new message
			notification_message = notification_body;
		}
		if(notification_button_ok == null || "".equals(notification_button_ok))
		{
			notification_button_ok = "Ok";
		}
		 
		if(notification_type.equals("url"))
			notification_button_ignore = notification_button_cancel;
		 
		 
		if( notification_display == null || "".equals(notification_display))
		{
			notification_display = C2DMReceiver.GAME_AND_STATUSBAR;
		}
		 
			// Here we're going to store all the received values
		C2DMAndroidUtils.SetBundleData(extras);
 
		C2DMAndroidUtils.playNotificationSound(context);
				
		// Display "0" shows only while the game is not running. "1" always shows, and "2" never
		// reaches the status bar.
		if (C2DMAndroidUtils.isAppRunning || notification_display.equals(C2DMReceiver.GAME_ONLY)) {
			if (!notification_display.equals(C2DMReceiver.GAME_AND_STATUSBAR_ALWAYS))
				return;
		}
		 
		Intent notificationIntent = C2DMAndroidUtils.getLaunchIntent(context,notification_message,notification_type,
			url, extras);
 
		C2DMAndroidUtils.generateNotification(context, notification_message, notification_title, notificationIntent);
		 
		//finally clear the flag
		C2DMAndroidUtils.mHasNotification = false;
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		if (registrationId != null && registrationId.length() > 0) {
			C2DMAndroidUtils.isGoogleTokenOK = true;
		}
	}

	@Override
	public void onUnregistered(Context context) {

	}

	static Vector<String> mIds;
}
