/*
 * Dispatches messages by their what code to static Game and Facebook helper calls, so the work
 * runs on the thread this Handler is bound to. No arguments travel in the message: each case reads
 * values a sender must first store in Game's static fields, such as the alert texts for 3 or the
 * post fields for 11. Codes 7 and 8 show and hide the background layout, and 19 and 20 open and
 * close a single progress spinner. Unknown codes are ignored.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook.FacebookAndroidGLSocialLib;

class GameMessageHandler extends Handler {
    final Game game;

    GameMessageHandler(Game game) {
        this.game = game;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                this.game.EnterGLCommunity();
                break;
            }
            case 2: {
                Game.LeaveGLCommunity();
                break;
            }
            case 3: {
                Game.ShowAlert_show(Game.AlertTitle, Game.AlertDES, Game.AlertYES, Game.AlertNO);
                break;
            }
            case 4: {
                Game.SetInputName(Game.SetInputNameString);
                break;
            }
            case 9: {
                Game.SetInputName_w(Game.SetInputName_wString);
                break;
            }
            case 10: {
                FacebookAndroidGLSocialLib.Login();
                break;
            }
            case 11: {
                FacebookAndroidGLSocialLib.PostToWall(Game.FacebookPostToWall_msg, Game.FacebookPostToWall_link, Game.FacebookPostToWall_title, Game.FacebookPostToWall_pictureUrl, Game.FacebookPostToWall_description);
                break;
            }
            case 12: {
                FacebookAndroidGLSocialLib.GetMyInfo_1();
                break;
            }
            case 13: {
                Game.getUrlRequest();
                break;
            }
            case 7: {
                Game.layoutBackGround.setVisibility(View.VISIBLE);
                break;
            }
            case 8: {
                Game.layoutBackGround.setVisibility(View.GONE);
                break;
            }
            case 19: {
                // A spinner that is already open is kept, so repeated 19 messages never stack
                // dialogs.
                if (Game.saiSpinner != null) break;
                Game.saiSpinner = MyProgressDialog.show(Game.m_sInstance, "", "");
                Game.m_sIsProgressDialogShowed = true;
                break;
            }
            case 20: {
                // The flag is cleared even when no spinner exists, so 20 can be sent any number of
                // times.
                if (Game.saiSpinner != null) {
                    Game.saiSpinner.dismiss();
                    Game.saiSpinner = null;
                }
                Game.m_sIsProgressDialogShowed = false;
                break;
            }
            default: 
        }
    }
}
