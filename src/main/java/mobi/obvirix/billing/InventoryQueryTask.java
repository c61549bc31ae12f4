/*
 * Runs BillingHelper.queryPurchases into a fresh Inventory on a background thread, then calls the
 * listener on the main thread, handing over the inventory only when the query succeeded.
 */
package mobi.obvirix.billing;

import android.os.AsyncTask;

/**
 * Runs BillingHelper.queryPurchases off the UI thread and hands the result to the listener.
 */
final class InventoryQueryTask extends AsyncTask<Void, Void, BillingResult> {
	final BillingHelper helper;
	final InventoryListener listener;
	/**
	 * Filled only by doInBackground; each task has its own.
	 */
	final Inventory inventory = new Inventory();

	InventoryQueryTask(BillingHelper helper, InventoryListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	protected final BillingResult doInBackground(Void... params) {
		return helper.queryPurchases(inventory);
	}

	@Override
	protected final void onPostExecute(BillingResult result) {
		listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
	}
}
