/*
 * Repeats the service's launch-update broadcast by posting itself back on the service handler
 * after each run, with updateDelayMs between runs.
 */
package com.sydeza.SydeZaSDK.services;

class LaunchUpdateRunnable implements Runnable {
    private final SydeZaCampaignService service;

    LaunchUpdateRunnable( SydeZaCampaignService service ) {
        this.service = service;
    }

    @Override
    public void run() {
        service.broadcastLaunchUpdate();
        service.handler.postDelayed( this, SydeZaCampaignService.updateDelayMs );
    }
}
