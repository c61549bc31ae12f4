package mobi.obvirix.billing;

/**
 * Receives the end of a purchase started with BillingHelper.launchPurchaseFlow; purchase is null
 * on failure.
 */
public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, Cancellable purchase);
}
