/*
 * Accepts typed text only if every character is an ASCII letter, digit, hyphen, underscore or
 * space and the length limit holds.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.text.InputFilter;
import android.text.Spanned;

class CustomInputFilter implements InputFilter {
	String m_sAllowChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_ ";
	private int maxLength;

	public CustomInputFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source,
			int start, int end, Spanned dest,
			int dstart, int dend) {
		// Returning an empty string drops the whole insertion, and null keeps it; with maxLength
		// 10, one character at dstart 8 gives 1+1+8=10 and passes, at dstart 9 gives 11 and is
		// dropped.
		if (dest.length() < this.maxLength
				&& end - start + 1 + dstart <= this.maxLength) {
			while (start < end) {
				if (source.charAt(start) > 127) return "";
				if (m_sAllowChars.indexOf(source.charAt(start)) == -1) return "";
				start++;
			}
			return null;
		}
		return "";
	}
}
