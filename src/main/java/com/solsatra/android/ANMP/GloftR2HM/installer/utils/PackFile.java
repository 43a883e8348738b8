package com.solsatra.android.ANMP.GloftR2HM.installer.utils;

/**
 * A downloaded pack: the zip's name and the folder it lies in.
 */
public class PackFile
{
	private String mZipName;
	private String mFolder;

	public PackFile(String zipName, String folder)
	{
		mZipName = zipName;
		mFolder = folder;
	}

	public String getZipName()
	{
		return mZipName;
	}

	public String getFolder()
	{
		return mFolder;
	}
}
