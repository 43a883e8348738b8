/*
 * Service that, once created, schedules an update runnable on a handler bound to the thread that
 * builds the service, and cancels it when destroyed. Launch state goes out as a broadcast whose
 * boolean extra "mlLaunchUpdate" is true for an update and false when cleared.
 */
package com.sydeza.SydeZaSDK.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class SydeZaCampaignService extends Service {
    public static final String BROADCAST_ACTION = "com.sydeza.campaign.broadcast";
    final Handler  handler = new Handler();
    Intent broadcastIntent;
    static final long updateDelayMs = 16;
    private Runnable       updateRunnable   = new LaunchUpdateRunnable( this );


    /**
     * Both broadcast methods reuse the intent built in onCreate, so they must not run before
     * onCreate.
     */
    void broadcastLaunchUpdate() {
        broadcastIntent.putExtra( "mlLaunchUpdate", true );
        sendBroadcast( broadcastIntent );
    }

    void broadcastLaunchCleared() {
        broadcastIntent.putExtra( "mlLaunchUpdate", false );
        sendBroadcast( broadcastIntent );
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastIntent = new Intent( BROADCAST_ACTION );
        // Removing the runnable first keeps at most one pending instance of it.
        handler.removeCallbacks( updateRunnable );
        handler.postDelayed( updateRunnable, updateDelayMs );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks( updateRunnable );
    }
}
