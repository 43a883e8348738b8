package com.sydeza.SydeZaSDK.utils;

import java.io.File;

class ImageUtils {

	private static final String[] imageExtensions = { "png", "jpg", "jpeg" };

	public static Boolean isMLImage(final File pFile) {
		for (String lImageExtension : ImageUtils.imageExtensions) {
			// Case-sensitive suffix match without a dot: "logo.PNG" fails, "xpng" passes; names
			// starting with "._" are rejected.
			if (pFile.getName().endsWith(lImageExtension) && !pFile.getName().startsWith("._")) {
				return true;
			}
		}
		return false;
	}

}
