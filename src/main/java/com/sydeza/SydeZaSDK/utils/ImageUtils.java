package com.sydeza.SydeZaSDK.utils;

import java.io.File;

class ImageUtils {

	private static final String[] imageExtensions = { "png", "jpg", "jpeg" };

	public static Boolean isMLImage(final File pFile) {
		for (String lImageExtension : ImageUtils.imageExtensions) {
			// Any case, after a dot: "logo.PNG" passes, "xpng" fails; names starting with "._"
			// are rejected.
			if (pFile.getName().toLowerCase().endsWith("." + lImageExtension) && !pFile.getName().startsWith("._")) {
				return true;
			}
		}
		return false;
	}

}
