/*
 * Stand-in for the Facebook SDK's DialogError (not in this tree): the error of a dialog that could not
 * load. The sign-in stand-in (Facebook) answers in-process, so it never raises one; the lib's dialog
 * listeners name it.
 */
package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

public class DialogError extends Throwable {
}
