package mobi.obvirix.billing;

/**
 * Told once whether BillingHelper.startSetup reached a billing service that supports in-app items.
 */
public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
