package com.solsatra.android.ANMP.GloftR2HM.billing.common;

/**
 * The billing manager that SUtils.getLManager() hands out; no member of it is used here.
 */
public class LManager
{
	public LManager()
	{
	}
}
