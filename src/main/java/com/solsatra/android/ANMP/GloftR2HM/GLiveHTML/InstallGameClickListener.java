/*
 * Handles the two buttons of a dialog: positive runs jumpToGame with gameid_to_launch inside the
 * activity's web view, and negative dismisses the dialog.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class InstallGameClickListener
implements DialogInterface.OnClickListener {
    final GLLiveActivity activity;

    InstallGameClickListener(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The id is placed into the script call without quotes, so for "123" the page runs
            // javascript:jumpToGame(123).
            GLLiveActivity.mWebView.loadUrl("javascript:jumpToGame(" + this.activity.gameid_to_launch + ")");
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialogInterface.dismiss();
        }
        // Runs for every button, including one that is neither positive nor negative, so a pending
        // game id is never carried into the next dialog.
        this.activity.gameid_to_launch = "";
    }
}
