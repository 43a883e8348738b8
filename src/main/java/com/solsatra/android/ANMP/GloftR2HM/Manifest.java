/*
 * Holds the app's C2D_MESSAGE permission name as a string constant, nested in a class named
 * permission.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE= "com.solsatra.android.ANMP.GloftR2HM.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
