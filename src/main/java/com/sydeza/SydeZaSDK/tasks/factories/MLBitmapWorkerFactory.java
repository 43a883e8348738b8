/*
 * Creates a new bitmap worker task on every call and stores it in a static map keyed by bitmap
 * name, replacing any earlier task for that name. JSONUtils passes only the file name, so images
 * with the same name in different folders share one entry.
 */
package com.sydeza.SydeZaSDK.tasks.factories;

import com.sydeza.SydeZaSDK.listeners.AnimationCallback;
import com.sydeza.SydeZaSDK.tasks.MLBitmapWorkerTask;

import java.util.HashMap;

public class MLBitmapWorkerFactory {

	private static final HashMap bitmapWorkerTasks = new HashMap();

	public static MLBitmapWorkerTask getRessource(final HashMap pResourceMap,
			final String pBitmapName,
			final AnimationCallback pCallback) {
		
		MLBitmapWorkerTask lTask = (MLBitmapWorkerTask) bitmapWorkerTasks.get(pBitmapName);
		
		if (lTask != null) {
			bitmapWorkerTasks.remove(lTask);
		}
		lTask = new MLBitmapWorkerTask(pResourceMap, pBitmapName, pCallback);
		
		bitmapWorkerTasks.put(pBitmapName, lTask);
		return lTask;
	}
	
}
