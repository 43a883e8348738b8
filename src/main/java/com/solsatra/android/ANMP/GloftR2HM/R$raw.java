/*
 * Raw resource identifiers, indices 0 to 5 above 0x7f040000, which are opened as byte streams
 * through Resources.openRawResource.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$raw {
    public static final int data = 2130968576;
    public static final int gi_settings = 2130968577;
    public static final int infoversion = 2130968578;
    public static final int mraid = 2130968579;
    public static final int oconf = 2130968580;
    public static final int serialkey = 2130968581;
}
