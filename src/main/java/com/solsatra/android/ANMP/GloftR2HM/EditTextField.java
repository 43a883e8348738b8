/*
 * Text field that passes hardware keys and a private IME command to the Game class, so the soft
 * keyboard is hidden or native hard-IME input ends.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class EditTextField extends EditText {
	public EditTextField(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		int action = event.getAction(); //

		keyCode = event.getKeyCode();

		Log.i("myQ", "-------------- " + getVisibility() + " action " + action); //
		// On Xperia devices every key is reported as consumed; elsewhere only DPAD_CENTER is
		// consumed, after ending native hard-IME input, and other keys return false for normal
		// handling.
		boolean ret = true;
		if (Game.isXperia()) {
			// Only ACTION_DOWN, so the release does not hide the keyboard a second time.
			if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
				Log.i("myQ", "Java javaHideKeyboard O"); //
				Game.javaHideKeyboard();
				Game.m_sInstance.onKeyDown(keyCode, event); //
			} else if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
				Log.i("myQ", "Java javaHideKeyboard X"); //
				Game.javaHideKeyboard();
				Game.m_sInstance.onKeyDown(keyCode, event); //
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			Game.nativeFinishUseHardIME();
		} else {
			ret = false; //
		}

		return ret;
	}

	@Override
	public boolean onPrivateIMECommand(String action, Bundle data) {
		String PACKAGE_NAME = "com.lge.android.hime";
		String PRIVATE_COMMAND_REQEST = PACKAGE_NAME
				+ ".privateIMECommand.hideSoftInputView";
		// Only the hide-soft-input command built above is acted on, and only while the field is
		// visible; returning false still leaves every command to default handling.
		if (action.equals(PRIVATE_COMMAND_REQEST)) {
			if (this.getVisibility() == View.VISIBLE) {
				Log.i("myQ", "Java javaHideKeyboard 3");//
				Game.javaHideKeyboard();
			}
		}
		return false;
	}

}
