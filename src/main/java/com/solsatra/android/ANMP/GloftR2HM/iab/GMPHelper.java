/*
 * Runs in-app purchases through a billing service and shows the status dialogs that go with them.
 * The constructor creates a purchase observer that shares this object's Handler and server info,
 * and registers it with ResponseHandler so billing responses reach it. requestTransaction records
 * the requested id in mCurrentId, which the dialogs' OK listener later reads. showDialog builds
 * dialogs on the UI thread. Their OK button packs item, order, region and character data into a
 * Bundle and passes it by reflection to a static method, while Cancel on error dialogs re-checks
 * billing and retries the purchase.
 */
package com.solsatra.android.ANMP.GloftR2HM.iab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.solsatra.android.ANMP.GloftR2HM.Game;
import com.solsatra.android.ANMP.GloftR2HM.R;

import java.lang.reflect.Method;
import java.util.Locale;

public class GMPHelper extends IABTransaction
{
	/**
	 * Set by requestTransaction and read by the OK listener in showDialog; it stays null until the
	 * first purchase request.
	 */
	String 					mCurrentId = null;
	private BillingService 	mBillingService;
	private IABPurchaseObserver mIABPurchaseObserver;
	private Handler mHandler = new Handler();
	public static final int DIALOG_CANNOT_CONNECT_ID 		= 1;
	public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	public static final int DIALOG_WAITTING_CONFIRMATION 	= 3;
	public static final int DIALOG_PURCHASE_SUCCESS			= 4;
	public static final int DIALOG_PURCHASE_FAIL			= 5;

	public GMPHelper(ServerInfo serverInfo) {
		super(serverInfo);
		// The observer must exist before it is registered on the next lines, and it gets this
		// helper so it can call back into it.
		mIABPurchaseObserver 	= new IABPurchaseObserver(mHandler, serverInfo, this);
		mBillingService 		= new BillingService();
		mBillingService.setContext(Game.getActivityContext().getApplicationContext());
		ResponseHandler.register(mIABPurchaseObserver);
	}
	
	/**
	 * When bCloseb is true, the dialog has a warning icon and a Cancel button that re-checks
	 * billing and retries. When it is false, it is an info dialog with only OK.
	 */
	final Dialog createDialog(int titleId, int messageId, DialogInterface.OnClickListener okButtonLnr, boolean bCloseb) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Game.getActivityContext());
		if(bCloseb)
			{
				builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, okButtonLnr)
				.setNegativeButton(R.string.cancel , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) 
						{
							// The boolean result is not used; the outcome is read from
							// InAppBilling.mMKTStatus after a one-second pause.
							isBillingSupported();
							try{ Thread.sleep(1000);}catch (Exception e){}
							// 0: billing supported, 1: billing not supported
							if(InAppBilling.mMKTStatus != 0)
							{
								if(InAppBilling.mMKTStatus == 1)
									showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID, InAppBilling.mItemID);
								else
									showDialog(DIALOG_CANNOT_CONNECT_ID, InAppBilling.mItemID);
							}
							else
							{
								// The retry uses InAppBilling.mItemID. The callback flag is set
								// only when the request is accepted.
								if(requestTransaction(InAppBilling.mItemID))
									InAppBilling.mBuyItemCallbackEnable = true;
								else
									showDialog(DIALOG_CANNOT_CONNECT_ID, InAppBilling.mItemID);
							}
						}
				});
			}
			else
			{
				builder.setTitle(titleId)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, okButtonLnr);				
			}
			return builder.create();
	    }
	
	/**
	 * Example: with a default locale of en_US, "x/%lang%_%region%" becomes "x/en_us". A string
	 * holding neither token is returned unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
	        // Substitute language and or region if present in string
	        if (str.contains("%lang%") || str.contains("%region%")) {
	                Locale locale = Locale.getDefault();
	                str = str.replace("%lang%", locale.getLanguage().toLowerCase()).replace("%region%", locale.getCountry().toLowerCase());
	        }
	        return str;
	}
	
	@Override
	public boolean isBillingSupported()
	{
		return mBillingService.checkBillingSupported();
	}
	
	@Override
	public boolean requestTransaction(String sItemId) 
	{
		mCurrentId = sItemId;
		// The server's item UID is preferred, while sItemId is always passed as the second
		// argument. Example: getItemUID() returns null and sItemId is "gold", giving
		// requestPurchase("gold", "gold").
		String productId = mServerInfo.getItemUID();
		if(productId == null)
			productId = sItemId;
		return	mBillingService.requestPurchase(productId, sItemId);
	}
	
	@Override
	public boolean restoreTransactions()
	{
		return mBillingService.restoreTransactions(); 
	}
	
	@Override
	public void sendConfirmation() 
	{
		mIABPurchaseObserver.sendConfirmation();
	}
	
	@Override
	public void sendNotifyConfirmation(String orderId) 
	{
		mIABPurchaseObserver.sendNotifyConfirmation(orderId);
	}
	
	@Override
	public void showDialog(final int _id, final String itemId) 
	{
		// A failed purchase is handed to the observer's static dialog with code 2; this path skips
		// the UI-thread hop and does not use itemId.
		if(_id == DIALOG_PURCHASE_FAIL)
	 		 {
			 		IABPurchaseObserver.ShowDialog(2);
	 		 }
	 	else
	 	{
			// Dialog creation and show must run on the activity's UI thread, so the work is posted
			// there.
			Game.getActivityContext().runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					try 
					{
						Dialog dialog = null;
						DialogInterface.OnClickListener okButtonLnr = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
								Bundle b1 = new Bundle();
								b1.putInt(InAppBilling.a(0, 34), 2);
								byte[] itemUID = null;
								// Each string that is null goes into the Bundle as a null byte
								// array, not as empty bytes.
								if(itemId != null)
									itemUID =  itemId.getBytes();
								b1.putByteArray(InAppBilling.a(0, 38), itemUID);	
								byte[] orderId = null;
								if(mCurrentId != null)
									orderId =  mCurrentId.getBytes();
								b1.putByteArray(InAppBilling.a(0, 39), orderId);
								byte[] region = null;
								if(InAppBilling.mCharRegion != null)
									region = InAppBilling.mCharRegion.getBytes();
								b1.putByteArray(InAppBilling.a(0, 42), region);
								byte[] id = null;
								if(InAppBilling.mCharId != null)
									id = InAppBilling.mCharId.getBytes();
								b1.putByteArray(InAppBilling.a(0, 40), id);
								b1.putInt(InAppBilling.a(0, 36), 1);
								// The last int is 3 for the waiting-confirmation dialog and 2 for
								// the other dialogs.
								b1.putInt(InAppBilling.a(0, 35),_id == DIALOG_WAITTING_CONFIRMATION?3:2);
								try 
								{
										// The target class and its static method taking a Bundle
										// are looked up by name at runtime and invoked with a null
										// receiver.
										Class <?> transaction = Class.forName(InAppBilling.a(5, 103));
										Method m = transaction.getMethod(InAppBilling.a(0, 113), new Class[] {Bundle.class});
										m.invoke(null, b1);
								}
								catch (Exception e){}
						 }
						};
						
						// Ids that are not matched here, such as DIALOG_PURCHASE_SUCCESS, leave
						// dialog null, so nothing is shown.
						switch (_id) 
						{
							case DIALOG_WAITTING_CONFIRMATION:
							dialog = createDialog(R.string.GMP_PURCHASE_WAITTING_CONFIRMATION_TITLE, R.string.GMP_PURCHASE_WAITTING_CONFIRMATION_STRING, okButtonLnr, false);			
							break;
							case DIALOG_CANNOT_CONNECT_ID:
							dialog = createDialog(R.string.GMP_PURCHASE_CANNOT_CONNECT_TITLE, R.string.GMP_PURCHASE_CANNOT_CONNECT_STRING, okButtonLnr, true);			
							break;
							case DIALOG_BILLING_NOT_SUPPORTED_ID:
							dialog = createDialog(R.string.GMP_PURCHASE_NOT_SUPPORTED_TITLE, R.string.GMP_PURCHASE_NOT_SUPPORTED_STRING, okButtonLnr, true);			
							break;
						}
						if(dialog != null)
						{
							dialog.setOwnerActivity(Game.getActivityContext());
							dialog.show();
						}
					}
					catch (Exception e) {}
				} 
			});
	 	}
	}
}
