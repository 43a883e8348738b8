/*
 * Creates a new partner ad task on every call and stores it in a static map keyed by pLocation,
 * replacing any earlier task for that location. pLocation is used only as the key and is not
 * passed to the task.
 */
package com.sydeza.SydeZaSDK.tasks.factories;

import com.sydeza.SydeZaSDK.listeners.ArchiveCallback;
import com.sydeza.SydeZaSDK.tasks.PartnerAdTask;

import java.util.HashMap;

public class MLWebediaFactory {
	
	private static final HashMap partnerTasks = new HashMap();
	
	public static PartnerAdTask getRessource(final String pApiKey,
			final String pPlatform, 
			final String pType, 
			final String pSize,
			final String pUrl,
			final ArchiveCallback pCallback, 
			final String pLocation) {
		
		PartnerAdTask lTask = (PartnerAdTask) partnerTasks.get(pLocation);
		
		if (lTask != null) {
			partnerTasks.remove(lTask);
		}
		lTask = new PartnerAdTask(pApiKey, pPlatform, pType, pSize, pUrl, pCallback);
		
		partnerTasks.put(pLocation, lTask);
		return lTask;
	}
	
}
