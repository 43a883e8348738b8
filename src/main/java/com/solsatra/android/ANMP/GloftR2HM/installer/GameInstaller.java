package com.solsatra.android.ANMP.GloftR2HM.installer;

import java.io.File;

/**
 * What the installer gives SUtils: where native libraries go, its preferences' name, and making a
 * library file executable.
 */
public class GameInstaller
{
	public static String LIBS_PATH = "/data/data/com.solsatra.android.ANMP.GloftR2HM/libs";
	public static String mPreferencesName = "GameInstaller";

	public static void makeLibExecutable(String path)
	{
		new File(path).setExecutable(true, false);
	}
}
