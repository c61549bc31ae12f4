package mobi.obvirix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the in-app billing service (API version 3) for in-app items: setup, inventory query and
 * purchase. Purchase signatures are not checked here.
 */
public final class BillingHelper {
	static final int API_VERSION = 3;
	static final String ITEM_TYPE = "inapp";

	final Context context;
	/** Set once the service is connected; null before setup and after a failed bind. */
	IInAppBillingService service;
	private ServiceConnection connection;
	private int purchaseRequestCode;
	private PurchaseListener purchaseListener;

	public BillingHelper(Context context) {
		this.context = context;
	}

	/**
	 * Binds the billing service as the store app offers it. appConnection hears the connection too.
	 * The listener gets a failure when nothing binds or the service does not support in-app items.
	 */
	public final void startSetup(ServiceConnection appConnection, SetupFinishedListener listener) {
		connection = new HelperServiceConnection(this, appConnection, listener);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	/** Called by HelperServiceConnection with the connected service, or null. */
	final void onServiceReady(IInAppBillingService billingService, SetupFinishedListener listener) {
		service = billingService;
		if (service == null) {
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
			return;
		}
		try {
			int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
			if (response != 0) {
				listener.onSetupFinished(new BillingResult(response, "Billing v3 is not supported."));
			} else {
				listener.onSetupFinished(new BillingResult(0, "Setup successful."));
			}
		} catch (RemoteException e) {
			listener.onSetupFinished(new BillingResult(6, "RemoteException while setting up in-app billing."));
		}
	}

	/**
	 * Queries the owned purchases in the background and reports on the main thread.
	 */
	public final void queryInventoryAsync(InventoryListener listener) {
		new InventoryQueryTask(this, listener).execute();
	}

	/**
	 * Runs on the caller's thread. Fills inventory with every purchase the service reports.
	 */
	final BillingResult queryPurchases(Inventory inventory) {
		if (service == null) {
			return new BillingResult(6, "Billing is not set up.");
		}
		try {
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != 0) {
				return new BillingResult(response, "Error refreshing inventory.");
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			if (dataList != null) {
				for (String data : dataList) {
					inventory.addPurchase(new Cancellable(data));
				}
			}
			return new BillingResult(0, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new BillingResult(6, "RemoteException while refreshing inventory.");
		} catch (JSONException e) {
			return new BillingResult(6, "Bad purchase data while refreshing inventory.");
		}
	}

	/**
	 * Asks the service for a buy intent and starts it; the answer arrives in handleActivityResult.
	 * A refused request goes straight to the listener as a failure with no purchase.
	 */
	public final void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseListener listener, String developerPayload) {
		if (service == null) {
			listener.onPurchaseFinished(new BillingResult(6, "Billing is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
					ITEM_TYPE, developerPayload);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != 0) {
				Log.e("ObviRix", "Unable to buy item, response: " + response);
				listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onPurchaseFinished(new BillingResult(6, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onPurchaseFinished(new BillingResult(6, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Returns false when the result is not the purchase this helper started.
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		PurchaseListener listener = purchaseListener;
		purchaseListener = null;
		int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null) {
			listener.onPurchaseFinished(new BillingResult(response != 0 ? response : 1, "Purchase not completed."), null);
			return true;
		}
		try {
			listener.onPurchaseFinished(new BillingResult(0, "Success"), new Cancellable(purchaseData));
		} catch (JSONException e) {
			listener.onPurchaseFinished(new BillingResult(6, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/**
	 * Unbinds the service bound by startSetup.
	 */
	public final void dispose() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
		service = null;
	}
}
