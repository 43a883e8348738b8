/*
 * Creates a new construct-files task for the ad instance and its cached files on every call. It
 * stores the task in a static map keyed by working directory, replacing any earlier entry; the
 * directory is used only as the key and is not passed to the task.
 */
package com.sydeza.SydeZaSDK.tasks.factories;

import com.sydeza.SydeZaSDK.model.MLAdObject;
import com.sydeza.SydeZaSDK.tasks.ConstructFilesTask;

import java.util.HashMap;
import java.util.List;

public class MLConstructFilesFactory {
	
	private static final HashMap constructFilesTasks = new HashMap();
	
	public static ConstructFilesTask getRessource(final MLAdObject pInstance,
			final List pCacheFiles, 
			final String pWorkingDirectory) {
		
		ConstructFilesTask lTask = (ConstructFilesTask) constructFilesTasks.get(pWorkingDirectory);
		
		if (lTask != null) {
			constructFilesTasks.remove(lTask);
		}
		lTask = new ConstructFilesTask(pInstance, pCacheFiles);
		
		constructFilesTasks.put(pWorkingDirectory, lTask);
		return lTask;
	}
	
}
