/*
 * Middle step between ShowRunnable and FocusRunnable: it waits 200 ms on its own thread, then
 * posts the focusing step to the UI thread.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

class ShowDelayRunnable implements Runnable {
	final ShowRunnable parent;

	ShowDelayRunnable(final ShowRunnable parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException ex) {
		}
		GLLiveActivity.mThis.runOnUiThread(new FocusRunnable(this));
	}
}
