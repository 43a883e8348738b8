package com.solsatra.android.ANMP.GloftR2HM.GLUtils;

/**
 * The game's configuration type; SUtils implements it.
 */
public interface Config
{
}
