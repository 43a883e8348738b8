package com.solsatra.android.ANMP.GloftR2HM;

public final class R {
}
