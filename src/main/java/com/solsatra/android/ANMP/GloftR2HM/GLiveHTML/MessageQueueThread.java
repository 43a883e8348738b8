/*
 * Queues popup messages and shows them one at a time on a worker thread. A worker starts whenever
 * a message is added and none is marked as running. Each message is followed by a four-second
 * pause, so three queued messages take about twelve seconds to drain. The worker exits once the
 * queue is empty.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.Queue;

class MessageQueueThread implements Runnable {
	boolean isRunning;
	Queue<PopupMessage> messageQueue;
	MessageQueueThread classInstance;

	public MessageQueueThread() {
		super();
		this.isRunning = false;
		this.messageQueue = new LinkedList<PopupMessage>();
		// classInstance refers to this object, and it is what each new worker Thread runs.
		this.classInstance = this;
	}

	public void addMessage(final Activity context, final RelativeLayout anchor, final String message,
			final boolean show_icon, final Bitmap icon, final Bitmap header) {
		// Any exception from queueing or starting the worker is caught, and the call returns
		// normally.
		try {
			this.messageQueue.offer(new PopupMessage(this, context, anchor, message, show_icon, icon, header));
			if (!this.isRunning) {
				new Thread(this.classInstance).start();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void run() {
		this.isRunning = true;
		while (!this.messageQueue.isEmpty()) {
			final PopupMessage m = this.messageQueue.poll();
			if (m != null) {
				m.show();
				try {
					Thread.sleep(4000L);
				} catch (InterruptedException ex) {
				}
			}
		}
		this.isRunning = false;
	}
}
