package mobi.obvirix.billing;

import java.util.HashMap;

/**
 * The purchases the billing service reports as owned, by SKU.
 */
public final class Inventory {
	private final HashMap<String, Cancellable> purchases = new HashMap<String, Cancellable>();

	/**
	 * Returns null when the SKU is not owned.
	 */
	public final Cancellable getPurchase(String sku) {
		return purchases.get(sku);
	}

	final void addPurchase(Cancellable purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
