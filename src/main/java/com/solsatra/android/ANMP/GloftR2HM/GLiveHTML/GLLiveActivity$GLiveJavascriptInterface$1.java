package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

/**
 * Opens mKeyboard for a page element from the JavaScript interface.
 */
class GLLiveActivity$GLiveJavascriptInterface$1
implements Runnable {
    final GLiveJavascriptInterface this$1;
    final String val$input;
    final String val$label;
    final String val$elementid;

    /**
     * The constructor takes elementid before label, while show expects input, elementid, label.
     */
    GLLiveActivity$GLiveJavascriptInterface$1(GLiveJavascriptInterface gLiveJavascriptInterface, String string, String string2, String string3) {
        this.this$1 = gLiveJavascriptInterface;
        this.val$input = string;
        this.val$elementid = string2;
        this.val$label = string3;
    }

    @Override
    public void run() {
        this.this$1.activity.mKeyboard.show(this.val$input, this.val$elementid, this.val$label);
    }
}
