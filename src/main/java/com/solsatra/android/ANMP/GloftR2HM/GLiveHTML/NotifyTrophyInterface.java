/*
 * Callback pair that reports a trophy notification's success, or its failure together with an
 * error text.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

public interface NotifyTrophyInterface {
	public void onTrophyNotifySuccess(int trophy);

	public void onTrophyNotifyFailed(int trophy, String error);
}
