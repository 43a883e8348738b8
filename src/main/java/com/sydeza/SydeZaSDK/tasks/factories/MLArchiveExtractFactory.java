/*
 * Creates a new extract task for the listener on every call and stores it in a static,
 * process-wide map under the pid, replacing any earlier entry for that pid.
 */
package com.sydeza.SydeZaSDK.tasks.factories;

import com.sydeza.SydeZaSDK.listeners.ExtractListener;
import com.sydeza.SydeZaSDK.tasks.ArchiveExtractTask;

import java.util.HashMap;

public class MLArchiveExtractFactory {
	
	private static final HashMap extractTasks = new HashMap();
	
	public static ArchiveExtractTask  getRessource(final String pPid, final ExtractListener pListener) {
		
		ArchiveExtractTask lTask =  (ArchiveExtractTask) extractTasks.get(pPid);
		
		if (lTask != null) {
			extractTasks.remove(lTask);
		}
		lTask = new ArchiveExtractTask(pListener);
		
		extractTasks.put(pPid, lTask);
		return lTask;
	}
	
}
