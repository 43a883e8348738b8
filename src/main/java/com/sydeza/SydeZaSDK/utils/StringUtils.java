package com.sydeza.SydeZaSDK.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StringUtils {

	/**
	 * The file's text (UTF-8), or null when it can't be read.
	 */
	public static String readFile(final File pFile) {
		try {
			final byte[] lData = new byte[(int) pFile.length()];
			final DataInputStream lInput = new DataInputStream(new FileInputStream(pFile));
			lInput.readFully(lData);
			lInput.close();
			return new String(lData, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
