/*
 * Pauses the game while the phone rings, for some manufacturers, and brings it back when the call
 * ends. On ringing, Game.m_allowResumeAfterCall records whether the game had window focus. On
 * idle, that flag is consumed, and if the previous state was ringing or offhook the Game activity
 * is started again, unless the live activity is running or the messaging app is in front.
 * Game.m_callState is updated after every change.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solsatra.android.ANMP.GloftR2HM.GLiveHTML.GLLiveActivity;

import java.util.List;

class PhoneCallListener extends PhoneStateListener {
    final Game game;

    PhoneCallListener(Game game) {
        this.game = game;
    }

    /**
     * Game.m_callState still holds the previous state until the end of this method.
     */
    public void onCallStateChanged(int state, String incomingNumber) {
        List<ActivityManager.RunningAppProcessInfo> processes;
        int mmsInFront = 0;
        Log.i("GAME", "[Game.java] onCallStateChanged");
        String stateName = "UNKNOWN";
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                stateName = "Ringing (" + incomingNumber + ")";
                // The flag is cleared first, so on other manufacturers an idle after ringing never
                // restarts the game.
                Game.m_allowResumeAfterCall = false;
                // only manufacturers 21 and 22 send the game to the back while ringing
                if (Game.getManufacture() != 21 && Game.getManufacture() != 22) break;
                // Only a focused game is restarted later; one already in the background stays
                // there.
                Game.m_allowResumeAfterCall = Game.m_windowFocus;
                Log.i("PhoneStateListener", "---------- m_allowResumeAfterCall::m_windowFocus=" + Game.m_windowFocus);
                this.game.moveTaskToBack(true);
                break;
            }
            case TelephonyManager.CALL_STATE_IDLE: {
                stateName = "IDLE";
                // The flag is left set here, so an idle reached later after an offhook state can
                // still restart the game.
                if (GLLiveActivity.gIsRunning) break;
                if (!Game.m_allowResumeAfterCall) break;
                // The flag is cleared before any further check, so one call end restarts the game
                // at most once.
                Game.m_allowResumeAfterCall = false;
                Log.i("PhoneStateListener", "---------- m_allowResumeAfterCall");
                // An idle that follows neither ringing nor offhook does nothing more.
                if (Game.m_callState != TelephonyManager.CALL_STATE_RINGING && Game.m_callState != TelephonyManager.CALL_STATE_OFFHOOK) break;
                // After an answered call the restart waits 3000 ms, which blocks the thread
                // delivering this callback.
                if (Game.m_callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.i("Game.java", "!!!!!!!!!!!!!!! Thread.sleep(3000) !!!!!!!!!!!!!!!");
                    try {
                        Thread.sleep(3000);
                    }
                    catch (Exception e) {
                    }
                }
                Context context = this.game.getApplicationContext();
                ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                processes = activityManager.getRunningAppProcesses();
                // the game is not restarted while the messaging app is in the foreground
				for (int i = 0; i < processes.size(); ++i) {
                    ActivityManager.RunningAppProcessInfo appinfo = processes.get(i);
                    Log.i("Game", "_________________________id= " + appinfo.pid + ", name= " + appinfo.processName + ", im= " + appinfo.importance);
					if (appinfo.processName.toLowerCase().indexOf("com.android.mms") < 0) continue;
                    if (appinfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) continue;
                    mmsInFront = 1;
                }
                // The flag is already cleared, so the restart is skipped for good rather than
                // deferred.
                if (mmsInFront != 0) {
                    stateName = "IDLE";
                    break;
                }
                Log.i("PhoneStateListener", "---------- m_allowResumeAfterCall::Start Game");
                Intent intent = new Intent(Game.m_sInstance, Game.class);
                this.game.startActivity(intent);
                stateName = "IDLE";
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                stateName = "Offhook";
                break;
            }
        }
        Game.m_callState = state;
        Log.i("GAME", "****************onCallStateChanged(), state = " + stateName);
        super.onCallStateChanged(state, incomingNumber);
    }
}
