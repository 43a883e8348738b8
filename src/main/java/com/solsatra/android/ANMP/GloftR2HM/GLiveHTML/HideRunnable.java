/*
 * Closes the keyboard overlay on the UI thread and copies the typed text back into the web page.
 * The IME is dismissed and focus returns to the main view. The text is then read from the input
 * box, stripped of newlines, escaped and passed with the element id to the page's
 * UpdateKeyboardInput function. Last, the overlay is detached.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideRunnable implements Runnable {
	final SoftKeyboard keyboard;

	HideRunnable(final SoftKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		((InputMethodManager) this.keyboard.mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.keyboard.mInputBox.getWindowToken(), 0);
		this.keyboard.mMainView.requestFocus();
		this.keyboard.mValue = this.keyboard.mInputBox.getText().toString();
		// Newlines are removed rather than escaped, so "a\nb" reaches the page as "ab".
		this.keyboard.mValue = this.keyboard.mValue.replaceAll("\n", "");
		// escape the typed text and element id so they stay inside the JavaScript string literals
		String escapedValue = escapeJsString(this.keyboard.mValue);
		String escapedElementId = escapeJsString(this.keyboard.mElementId);
		GLLiveActivity.mWebView.loadUrl("javascript:UpdateKeyboardInput(\"" + escapedValue + "\", \""
				+ escapedElementId + "\")");
		// Detaching pairs with ShowRunnable's addView; a view that still has a parent cannot be
		// added again, so the next show depends on this step.
		this.keyboard.mMainView.removeView(this.keyboard.mInputLayout);
	}

	/**
	 * Escapes text for a quoted JavaScript literal, and null gives an empty result. For example
	 * a"b\c becomes a\"b\\c. A % becomes \x25 so it is not read as a percent escape when the
	 * javascript: URL is decoded.
	 */
	private static String escapeJsString(final String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
