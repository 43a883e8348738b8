/*
 * Receives billing callbacks and carries each purchase from request to server confirmation.
 * Purchase state changes and request responses record progress through InAppBilling's static
 * fields and save calls. They report outcomes by building a Bundle and passing it to a static
 * method reached by reflection. Purchased items that use the default billing method go into a
 * static queue keyed by notify id; a worker thread takes one at a time, copies its ids into
 * InAppBilling and calls sendConfirmation, whose own thread retries the server notification until
 * it is accepted. While mIsConfirmInProgress is set, neither the queue worker nor sendConfirmation
 * starts another confirmation, and a finished confirmation acknowledges the notify id to
 * BillingService.
 */
package com.solsatra.android.ANMP.GloftR2HM.iab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.solsatra.android.ANMP.GloftR2HM.Game;
import com.solsatra.android.ANMP.GloftR2HM.R;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.XPlayer;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Each instance holds the server info used for item lookups and the helper that shows dialog 3;
 * the purchase queue and its worker thread are static, so every instance shares them.
 */
class IABPurchaseObserver extends PurchaseObserver {

    public IABPurchaseObserver(Handler handler, ServerInfo mServerInfo, GMPHelper mGMPHelper) {
        super(handler);
        this.mServerInfo = mServerInfo;
        this.mGMPHpr = mGMPHelper;
    }

    ServerInfo mServerInfo = null;
    GMPHelper mGMPHpr = null;

    /**
     * True while a confirmation thread is retrying; it is set and cleared inside that thread and
     * read by onPurchaseStateChange, the queue worker and sendConfirmation.
     */
    boolean mIsConfirmInProgress = false;

    //Private variables for sync the purchase queue
    static Hashtable<String, PurchaseInfo> mPurchaseQueue = new Hashtable<String, PurchaseInfo>();

    //Need a suspended thread that handle the purchase queue
    private static Thread mPurchaseThread = null;

    //Delays in ms between queue passes and between confirmation retries
    private static final int DELAY_TIME_FOR_PENDING = 5000;
    private static final int DELAY_TIME_FOR_GL_RETRY = 5000;

    /**
     * Posts a non-cancelable info dialog to the UI thread, so worker threads can call it; id 0
     * shows the all-received text, 2 the purchase-failed text, and any other id leaves msg null.
     */
    public static void ShowDialog(final int messageID) {
        Game.getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = null;
                switch (messageID) {
                    case 0: //ShowDialog(0) for signal success
                        msg = Game.getActivityContext().getString(R.string.solsatra_iab_all_received);
                        break;
                    case 2: //ShowDialog(2) for failed purchase
                        msg = Game.getActivityContext().getString(R.string.solsatra_iab_purchase_failed);
                        break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(Game.getActivityContext());
                builder.setTitle(R.string.solsatra_iab_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);

                Dialog dialog = builder.create();
                if (dialog != null) {
                    dialog.setOwnerActivity(Game.getActivityContext());
                    dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                            // Back still dismisses the dialog even though it is not cancelable;
                            // other keys return false and fall through to default handling.
                            if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                                arg0.dismiss();
                                return true;
                            }
                            return false;
                       }
                    });
                    dialog.show();
                }    
            }
        });
    }
    
    /**
     * Queues a purchase by notify id, so a second purchase with the same id replaces the first. A
     * worker is started only when none has been created or the queue was empty before this put.
     * Example: the first call on an empty queue starts a worker; a second call while that entry is
     * still pending finds the queue non-empty and a worker set, so it only adds the entry.
     */
    public synchronized void addToPurchasedQueue(PurchaseInfo purchaseInfo)
    {
        boolean bEmpty = mPurchaseQueue.isEmpty();
        
        //Register the purchase to the queue
        mPurchaseQueue.put(purchaseInfo.getNofifyID(), purchaseInfo);

        //If the thread is running just dont restart
        if (mPurchaseThread == null || bEmpty)
        {
            //Start a thread that process the queue with this purchase
            mPurchaseThread = null;
            mPurchaseThread = new Thread(new Runnable()
            {
                public void run()
                {
                    // Loops until the queue is drained; each pass sleeps 5 s whether or not it
                    // took an entry, so entries wait while a confirmation is in progress.
                    while(!mPurchaseQueue.isEmpty())
                    {
                        //If no confirmation is done take the first element and proceed
                        if (!mIsConfirmInProgress)
                        {
                            // Hashtable enumeration order is not insertion order, so which pending
                            // purchase is confirmed next is not fixed.
                            String notifyKey = mPurchaseQueue.keys().nextElement();
                            PurchaseInfo purchaseInfo = mPurchaseQueue.get(notifyKey);
                            
                            //Set variables from local buffer
                            InAppBilling.mNotifyId    = purchaseInfo.getNofifyID();
                            InAppBilling.mItemID      = purchaseInfo.getItemID();
                            InAppBilling.mOrderID     = purchaseInfo.getOrderID();
                            sendConfirmation();

                            //Purchase is done remove from queue
                            mPurchaseQueue.remove(notifyKey);
                        }
                        //Wait a bit before the next pass
                        try { Thread.sleep(DELAY_TIME_FOR_PENDING); } catch (Exception ex) {}
                    }
                    //Queue is empty stop the thread
                }
            });
            
            //Start the thread which will stop when done processing
            //all the purchases from the queue
            mPurchaseThread.start();
        }
    }
    
    /**
     * This is called when the inapp billing service return the response
     * of in app billing related support
     *
     * @supported = support status returned by the Google Play
     */
    @Override
    public void onBillingSupported(boolean supported) {
        // Status 0 means billing is supported, 1 that it is not.
        if (supported) {
            InAppBilling.mMKTStatus = 0;
        } else {
            InAppBilling.mMKTStatus = 1;
        }
    }

    /**
     * This is called when the state of a purchase changes
     * inapp is the name of the product id
     */
    @Override
    public synchronized void onPurchaseStateChange(Consts.PurchaseState newState, String uid,
            int quantity, String orderID,
            long purchaseTime, String inapp, String notifyID) {

        //Without an item id, look it up in the server info by its UID
        if (inapp == null && InAppBilling.isProfileReady) {
             // The lookup runs only once the profile is ready; otherwise inapp stays null and the
             // checks below run with a null item id.
             inapp = mServerInfo.getItemIdByUID(uid);
        }

        // A purchased item takes one of three routes: default-billing items go to the reflective
        // report (operation 17) or to the confirmation queue; items unknown to a ready profile are
        // only acknowledged; others at transaction step 1 are saved as state 4.
        if (newState == Consts.PurchaseState.PURCHASED) {
            // While a confirmation runs, the static ids belong to it and are left untouched; the
            // queued PurchaseInfo keeps this purchase's ids instead.
            if (!mIsConfirmInProgress) {
                //Initialize the in-app billing args
                InAppBilling.load();
                InAppBilling.mOrderID = orderID;
                InAppBilling.mNotifyId = notifyID;
                InAppBilling.mItemID = inapp;
            }
            
            if (mServerInfo != null && mServerInfo.searchForDefaultBillingMethod(inapp)) {
                // Operation 17 reports the purchase through the reflective call instead of queuing
                // a server confirmation.
                if (InAppBilling.mOperationId == 17) {
                    Bundle msg = new Bundle();
                    msg.putInt(InAppBilling.a(0, 34), 8);
                    msg.putByteArray(InAppBilling.a(0, 38), (InAppBilling.mItemID != null) ? InAppBilling.mItemID.getBytes() : null);
                    msg.putByteArray(InAppBilling.a(0, 39), (InAppBilling.mReqList != null) ? InAppBilling.mReqList.getBytes() : null);
                    msg.putByteArray(InAppBilling.a(0, 42), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
                    msg.putByteArray(InAppBilling.a(0, 40), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
                    msg.putInt(InAppBilling.a(0, 36), 2);
                    msg.putInt(InAppBilling.a(0, 35), 0);
                    // Exceptions from finding or invoking the target are swallowed, so a missing
                    // target does not stop the callback.
                    try{
                        Class<?> cls = Class.forName(InAppBilling.a(5, 103));
                        Method method = cls.getMethod(InAppBilling.a(0, 113), Bundle.class);
                        method.invoke(null, msg);
                    } catch (Exception e) {}
                } else {
                    //Here we add request to a queue, and proccess them one by one
                    addToPurchasedQueue(new PurchaseInfo(notifyID, inapp, orderID));
                }
            } else if ( InAppBilling.isProfileReady && mServerInfo.getItemById(inapp) == null) {
                // Items the ready profile does not know are acknowledged to the billing service
                // without any server confirmation.
                sendNotifyConfirmation(notifyID);
            } else if (InAppBilling.mTransactionStep == 1) {
                InAppBilling.save(4);
                InAppBilling.saveLastItem(4);
            }
        } else if(newState == Consts.PurchaseState.CANCELED) {
            // A cancelled purchase is saved as last item 7, cleared and acknowledged, then
            // reported with the same bundle layout and shown as failed with dialog 2.
            InAppBilling.saveLastItem(7);
            InAppBilling.clear();
            sendNotifyConfirmation(notifyID);
            
            Bundle info = new Bundle();
            info.putInt(InAppBilling.a(0, 34), 2);
            info.putByteArray(InAppBilling.a(0, 38), (InAppBilling.mItemID != null) ? InAppBilling.mItemID.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 39), (InAppBilling.mReqList != null) ? InAppBilling.mReqList.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 42), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 40), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
            info.putInt(InAppBilling.a(0, 36), 0);
            info.putInt(InAppBilling.a(0, 35), 2);
            
            try{
                Class<?> cls = Class.forName(InAppBilling.a(5, 103));
                Method method = cls.getMethod(InAppBilling.a(0, 113), Bundle.class);
                method.invoke(null, info);
            } catch (Exception e) {}
            
            ShowDialog(2);
        }
    }

    /**
     * Called with the billing server's response to a
     * BillingService.RequestPurchase request
     */
    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        
        // Defaults a null or empty char id to "0", so the bundles below carry a non-empty value.
        if (InAppBilling.mCharId == null || InAppBilling.mCharId.length() == 0) {
            InAppBilling.mCharId = "0";
        }
        
        if (responseCode == Consts.ResponseCode.RESULT_OK) {

            // Skipped when mTransactionStep is 4; otherwise state 1 is saved, along with the
            // no-response marker and last item 1.
            if (InAppBilling.mTransactionStep != 4) {
                InAppBilling.save(1);
                InAppBilling.saveNoGoogleReponse();
                InAppBilling.saveLastItem(1);
            }

            // Watchdog: after 5 s, if mTransactionStep is still 1, it disables the buy-item
            // callback, shows dialog 3 for the item and sends a report whose last value is 3.
            Thread noResponse = new Thread(new Runnable() {
                @Override
                public void run() {
                    try { Thread.sleep(DELAY_TIME_FOR_PENDING); } catch (Exception e) {}
                    if (InAppBilling.mTransactionStep == 1) {
                        InAppBilling.mBuyItemCallbackEnable = false;

                        Bundle info = new Bundle();
                        info.putInt(InAppBilling.a(0, 34), 2);
                        info.putByteArray(InAppBilling.a(0, 38), (InAppBilling.mItemID != null) ? InAppBilling.mItemID.getBytes() : null);
                        info.putByteArray(InAppBilling.a(0, 39), (InAppBilling.mReqList != null) ? InAppBilling.mReqList.getBytes() : null);
                        info.putByteArray(InAppBilling.a(0, 42), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
                        info.putByteArray(InAppBilling.a(0, 40), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
                        info.putInt(InAppBilling.a(0, 36), 0);
                        info.putInt(InAppBilling.a(0, 35), 3);

                        mGMPHpr.showDialog(3, InAppBilling.mItemID);

                        try{
                            Class<?> cls = Class.forName(InAppBilling.a(5, 103));
                            Method method = cls.getMethod(InAppBilling.a(0, 113), Bundle.class);
                            method.invoke(null, info);
                        } catch (Exception e) {}
                    }
                }
            });
            noResponse.start();
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            // A user cancel is reported with last value 1, then saved as last item 8 and cleared;
            // unlike the other failures it shows no dialog.
            Bundle info = new Bundle();
            info.putInt(InAppBilling.a(0, 34), 2);
            info.putByteArray(InAppBilling.a(0, 38), (InAppBilling.mItemID != null) ? InAppBilling.mItemID.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 39), (InAppBilling.mReqList != null) ? InAppBilling.mReqList.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 42), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 40), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
            info.putInt(InAppBilling.a(0, 36), 0);
            info.putInt(InAppBilling.a(0, 35), 1);

            InAppBilling.saveLastItem(8);
            InAppBilling.clear();

            try{
                Class<?> cls = Class.forName(InAppBilling.a(5, 103));
                Method method = cls.getMethod(InAppBilling.a(0, 113), Bundle.class);
                method.invoke(null, info);
            } catch (Exception e) {}
        } else {
            // Any other response code counts as a failure: it is reported with values 2 and 2,
            // shown with dialog 2, saved as last item 7 and cleared.
            Bundle info = new Bundle();
            info.putInt(InAppBilling.a(0, 34), 2);
            info.putByteArray(InAppBilling.a(0, 38), (InAppBilling.mItemID != null) ? InAppBilling.mItemID.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 39), (InAppBilling.mReqList != null) ? InAppBilling.mReqList.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 42), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
            info.putByteArray(InAppBilling.a(0, 40), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
            info.putInt(InAppBilling.a(0, 36), 2);
            info.putInt(InAppBilling.a(0, 35), 2);
            
            try{
                Class<?> cls = Class.forName(InAppBilling.a(5, 103));
                Method method = cls.getMethod(InAppBilling.a(0, 113), Bundle.class);
                method.invoke(null, info);
            } catch (Exception e) {}

            ShowDialog(2);
            InAppBilling.saveLastItem(7);
            InAppBilling.clear();
        }
    }

    /**
     * Restore responses are ignored.
     */
    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
    }

    //Sends the purchase confirmation to the game server, retrying until it is accepted
    public synchronized void sendConfirmation() {
        // Starts at most one thread per call, and none while mIsConfirmInProgress is set; the flag
        // is raised inside the new thread, not here.
        if (!mIsConfirmInProgress) {
            InAppBilling.save(4);
            InAppBilling.saveLastItem(4);

            Thread confirm = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays 0 until the server returns error 0 or 13; the outer loop has no retry
                    // cap, so other outcomes and exceptions are retried every 5 s.
                    int confirm = 0;
                    mIsConfirmInProgress = true;

                    do {
                        try {
                            //Confirmation request start
                            int L_SIGNALING_INERVAL = 1500; //1500 ms
                            // Each attempt builds a new Device and XPlayer and sets the static ids
                            // again before sending mOrderID.
                            Device dev = new Device(mServerInfo);
                            XPlayer player = new XPlayer(dev);
                            XPlayer.setGGIUID(InAppBilling.a(6, 0), InAppBilling.a(7, 1));

                            //Send the purchase notification to the server
                            player.sendIABNotification(0, InAppBilling.a(0, 114), InAppBilling.mOrderID);
                            
                            long lastSignalingTime = 0;

                            // Wait until the notification is handled
                            while (!player.handleIABNotification()) {
                                try { Thread.sleep(50); } catch (Exception e) {}

                                if (System.currentTimeMillis() - lastSignalingTime > L_SIGNALING_INERVAL) {
                                    lastSignalingTime = System.currentTimeMillis();
                                }
                            }

                            //Error code 13 also ends the confirmation
                            if (XPlayer.getLastErrorCode() == 0 || XPlayer.getLastErrorCode() == 13) {
                                confirm = 1;
                                mIsConfirmInProgress = false;

                                // Example: error 0 saves last item 6, reports 0 and shows dialog 0
                                // only when the buy-item callback is disabled; error 13 saves 7,
                                // reports 2 and always shows dialog 2.
                                int errorState = (XPlayer.getLastErrorCode() == 0) ? 6 : 7;
                                InAppBilling.saveLastItem(errorState);
                                InAppBilling.clear();

                                // Reads mNotifyId at this point, so it acknowledges whatever
                                // notify id the static field holds when the server answers.
                                sendNotifyConfirmation(InAppBilling.mNotifyId);

                                Bundle info = new Bundle();
                                info.putInt(InAppBilling.a(0, 34), 2);
                                info.putByteArray(InAppBilling.a(0, 38), (InAppBilling.mItemID != null) ? InAppBilling.mItemID.getBytes() : null);
                                info.putByteArray(InAppBilling.a(0, 39), (InAppBilling.mReqList != null) ? InAppBilling.mReqList.getBytes() : null);
                                info.putByteArray(InAppBilling.a(0, 42), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
                                info.putByteArray(InAppBilling.a(0, 40), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
                                info.putInt(InAppBilling.a(0, 36), 0);
                                info.putInt(InAppBilling.a(0, 35), (XPlayer.getLastErrorCode() == 0) ? 0 : 2);

                                try{
                                    Class<?> cls = Class.forName(InAppBilling.a(5, 103));
                                    Method method = cls.getMethod(InAppBilling.a(0, 113), Bundle.class);
                                    method.invoke(null, info) ;
                                } catch (Exception e) {}

                                if (!InAppBilling.mBuyItemCallbackEnable || XPlayer.getLastErrorCode() != 0) {
                                    ShowDialog((XPlayer.getLastErrorCode() == 0) ? 0 : 2);
                                }
                            }
                        } catch (Exception e) {
                            //Retried on the next pass until the confirmation succeeds
                        }

                        // Sleeps 5 s even after a success before the loop exits, so the flag is
                        // already cleared while the thread is still alive.
                        try { Thread.sleep(DELAY_TIME_FOR_GL_RETRY); } catch (Exception e) {}
                    } while (confirm == 0);

                    // Cleared again after the loop, as the thread's final step.
                    mIsConfirmInProgress = false;
                }
            });
            confirm.start();
        }
    }

    //Asks the billing service to confirm the given notification
    public void sendNotifyConfirmation(String notifyId) {
        // Sends the notify id to BillingService in a one-element array; a null id becomes an empty
        // string, so the array never holds null.
        String notifyNumbers[] = new String[1];
        if (notifyId == null) {
            notifyId = "";
        }
        notifyNumbers[0] = notifyId;
        // The intent names BillingService explicitly, and InAppBilling.a produces its action and
        // extra key.
        Intent xCoinsService = new Intent(InAppBilling.a(0, 1));
        xCoinsService.setClass(Game.getActivityContext(), BillingService.class);
        xCoinsService.putExtra(InAppBilling.a(0, 7), notifyNumbers);
        Game.getActivityContext().startService(xCoinsService);
    }
}
