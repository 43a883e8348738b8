/*
 * A spinner dialog, built with the app's progress theme, that dims the screen behind it to half.
 * The shorter show overloads fill in defaults (not indeterminate, not cancelable, no cancel
 * listener) and pass them down to the six-argument version. That version creates the dialog, sets
 * its title and cancel behaviour, adds a new ProgressBar as the content and shows it.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

class MyProgressDialog extends Dialog {
    private ProgressBar mProgressBar;

    public MyProgressDialog(Context context) {
        super(context, R.style.Theme_ProgressDialog);
        // The window attributes are read, changed and written back, because changing the copy
        // alone would not reach the window.
        WindowManager.LayoutParams lHalfTransparentLayoutParams = getWindow().getAttributes();
        lHalfTransparentLayoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(lHalfTransparentLayoutParams);
        // Together with dimAmount 0.5, FLAG_DIM_BEHIND darkens the screen behind to half.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * The dialog is already showing when it is returned, so the caller has to dismiss it.
     */
    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // mProgressBar is assigned only here, so a dialog built with the constructor alone has no
        // bar.
        dialog.mProgressBar = new ProgressBar(context);
        dialog.addContentView(dialog.mProgressBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
}
