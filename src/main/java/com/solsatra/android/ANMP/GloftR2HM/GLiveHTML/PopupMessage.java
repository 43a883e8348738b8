/*
 * Holds the arguments for one popup so MessageQueueThread can show it later; show passes them
 * unchanged to GLLiveActivity.showPopupMessage.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

class PopupMessage {
	final MessageQueueThread thread;
	Activity context;
	RelativeLayout anchor;
	String message;
	boolean show_icon;
	Bitmap icon;
	Bitmap header;

	public PopupMessage(final MessageQueueThread thread, final Activity context, final RelativeLayout anchor, final String message,
			final boolean show_icon, final Bitmap icon, final Bitmap header) {
		super();
		this.thread = thread;
		// Each field is first set to a default and then overwritten by its argument, so every
		// field ends up equal to the value passed in.
		this.context = null;
		this.anchor = null;
		this.message = null;
		this.show_icon = false;
		this.icon = null;
		this.header = null;
		this.context = context;
		this.anchor = anchor;
		this.show_icon = show_icon;
		this.message = message;
		this.header = header;
		this.icon = icon;
	}

	    public void show() {
	        GLLiveActivity.showPopupMessage(this.context, this.anchor, this.message, this.show_icon, this.icon, this.header);
	    }
}
