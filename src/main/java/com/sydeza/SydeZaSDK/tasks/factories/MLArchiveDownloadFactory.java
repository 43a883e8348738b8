/*
 * Builds archive download tasks and records them in two static maps shared by all callers in the
 * process: dedicated tasks keyed by pid and plain archive tasks keyed by pKey. Each call
 * constructs a new task, stores it under its key and returns it.
 */
package com.sydeza.SydeZaSDK.tasks.factories;

import com.sydeza.SydeZaSDK.listeners.ArchiveCallback;
import com.sydeza.SydeZaSDK.tasks.MLArchiveDownloadTask;
import com.sydeza.SydeZaSDK.tasks.MLDedicatedArchiveDownloadTask;

import java.util.HashMap;

public class MLArchiveDownloadFactory {

	private static final HashMap dedicatedTasks = new HashMap();
	private static final HashMap archiveTasks = new HashMap();

	public static MLDedicatedArchiveDownloadTask getDedicatedRessource(final String pPid,
			 final String pUrl,
			 final String pCustomParams,
			 final ArchiveCallback pCallback) {
		
		MLDedicatedArchiveDownloadTask lTask = (MLDedicatedArchiveDownloadTask) dedicatedTasks.get(pPid);
		
		if (lTask != null) {
			dedicatedTasks.remove(lTask);
		}
		lTask = new MLDedicatedArchiveDownloadTask( pUrl,
													pPid,
													pCustomParams,
													pCallback);
		
		// put replaces any earlier mapping for the pid, so after two calls with pid "a" the map
		// holds only the second task.
		dedicatedTasks.put(pPid, lTask);
		return lTask;
	}

	public static MLArchiveDownloadTask getRessource(final String pKey,
			final String pAdsUrl,
			final String pAdTag,
			final String pVersion, 
			final String pType,
			final String pPlatform,
			final String pFormat,
			final String pResources,
			final String pGeolocation,
			final String pConnection,
			final ArchiveCallback pCallback) {
		
		MLArchiveDownloadTask lTask = (MLArchiveDownloadTask) archiveTasks.get(pKey);
		
		if (lTask != null) {
			archiveTasks.remove(lTask);
		}
		lTask = new MLArchiveDownloadTask(	pAdsUrl,
											pAdTag,
											pVersion,
											pType,
											pPlatform,
											pFormat,
											pResources,
											pGeolocation,
											pConnection,
											pCallback);
		
		// pKey is used only as the map key and is not passed to the task.
		archiveTasks.put(pKey, lTask);
		return lTask;
	}
	
}
