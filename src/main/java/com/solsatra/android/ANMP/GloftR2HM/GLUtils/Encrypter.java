package com.solsatra.android.ANMP.GloftR2HM.GLUtils;

import android.util.Base64;

/**
 * Reversible encoding of stored credentials and of the data sent to the portal: the UTF-8 bytes
 * XORed with a key, in URL-safe Base64. decrypt(crypt(s)) gives s back.
 */
public class Encrypter
{
	private static final byte[] KEY = "R2HM-GLive".getBytes();

	public static String crypt(String text)
	{
		try
		{
			return Base64.encodeToString(xor(text.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String decrypt(String text)
	{
		try
		{
			return new String(xor(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)), "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private static byte[] xor(byte[] data)
	{
		for (int i = 0; i < data.length; i++)
			data[i] ^= KEY[i % KEY.length];
		return data;
	}
}
