/*
 * Declares no attribute resource identifiers, because the class has no members.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$attr {
}
