/*
 * Calls PKM_DOWNLOAD_REAL on its own thread with a fixed base address plus the package id, and
 * with the id itself.
 */
package com.solsatra.android.ANMP.GloftR2HM;

final class PkmDownloadThread
extends Thread {
    final String packageId;

    PkmDownloadThread(String packageId) {
        this.packageId = packageId;
    }

    public final void run() {
        Game.m_sInstance.PKM_DOWNLOAD_REAL("http://downloads.example/uploads/" + this.packageId, this.packageId);
    }
}
