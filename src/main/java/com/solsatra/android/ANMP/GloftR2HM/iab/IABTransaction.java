/*
 * Base for billing transaction back ends: subclasses supply the purchase request and dialog, while
 * support and restore checks default to true and confirmations do nothing.
 */
package com.solsatra.android.ANMP.GloftR2HM.iab;

import com.solsatra.android.ANMP.GloftR2HM.billing.common.AServerInfo;

abstract class IABTransaction {
    public AServerInfo mServerInfo = null;

    public IABTransaction(AServerInfo sInfo) {
        mServerInfo = sInfo;
    }

    public boolean isBillingSupported() {
        return true;
    }

    public boolean restoreTransactions() {
        return true;
    }

    public abstract boolean requestTransaction(String itemID);

    public void sendNotifyConfirmation(String notifyId) {
    }

    public void sendConfirmation() {
    }

    public abstract void showDialog(int acidState, String itemID);
}
