package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service (the service side of IInAppBillingService): a
 * local binder that supports in-app items, owns no purchase and grants no buy request. It is not a
 * registered service; a test hands it to bindService itself. Only a test's own call to addPurchase
 * makes it report a purchase.
 */
public final class BillingStandIn extends IInAppBillingService.Stub {
	/** Response codes of billing API v3. */
	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;

	private final ArrayList<String> ownedSkus = new ArrayList<String>();

	/** For tests only: report the SKU as owned from now on. */
	public void addPurchase(final String sku) {
		ownedSkus.add(sku);
	}

	@Override
	public int isBillingSupported(final int apiVersion, final String packageName, final String type) {
		return RESULT_OK;
	}

	/** Every buy request is refused: no buy intent is given. */
	@Override
	public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku,
			final String type, final String developerPayload) {
		final Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		return bundle;
	}

	@Override
	public Bundle getPurchases(final int apiVersion, final String packageName, final String type,
			final String continuationToken) {
		final ArrayList<String> items = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		final ArrayList<String> signatures = new ArrayList<String>();
		for (final String sku : ownedSkus) {
			items.add(sku);
			data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
					+ "\",\"purchaseToken\":\"" + sku + "\",\"developerPayload\":\"\"}");
			signatures.add("");
		}
		final Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}
}
