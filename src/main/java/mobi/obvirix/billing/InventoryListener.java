package mobi.obvirix.billing;

/**
 * Receives the result of BillingHelper.queryInventoryAsync; inventory is null on failure.
 */
public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
