/*
 * Handles the billing inventory query result and sets the static ShinosukeConverter.adsEnabled
 * from it. A failed query is only logged. A successful one looks up the noadsversion purchase,
 * verifies it when present, sets the flag and calls converter.updateUi.
 */
package mobi.obvirix;

import android.util.Log;

import mobi.obvirix.billing.BillingResult;
import mobi.obvirix.billing.Cancellable;
import mobi.obvirix.billing.Inventory;
import mobi.obvirix.billing.InventoryListener;
import mobi.obvirix.net.HttpUtils;

final class InventoryQueryListener implements InventoryListener {
    final ShinosukeConverter converter;

    InventoryQueryListener (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onQueryInventoryFinished (final BillingResult inventoryResult, final Inventory inventory) {
        Log.d ("ObviRix", "Query inventory finished.");

        // With no billingHelper the result is ignored entirely, and updateUi is not called either.
        if (this.converter.billingHelper == null) {
            return;
        }

        // On failure, adsEnabled keeps whatever value it had and the UI is not updated.
        if (inventoryResult.isFailure ()) {
            ShinosukeConverter.logError ("Failed to query inventory: " + inventoryResult);

        } else {
            Log.d ("ObviRix", "Query inventory was successful.");
            final Cancellable premiumPurchase = inventory.getPurchase ("noadsversion");

            if (premiumPurchase != null) {
                ShinosukeConverter.verifyPurchase (premiumPurchase);
            }

            // Do we have the premium upgrade?
            ShinosukeConverter.adsEnabled = premiumPurchase != null;

            // Worked cases: a purchase found gives true. No purchase with the network up gives
            // false. No purchase and no network gives true, so the offline case ends the same as a
            // purchase.
            if (premiumPurchase == null) {
                Log.d ("ObviRix", "Can not get purchase information");
                // Check network connection
                if (!HttpUtils.isNetworkAvailable (this.converter)) {
                    Log.d ("ObviRix", "Network is not available, disable menu buy");
                    ShinosukeConverter.adsEnabled = true;
                }
            }

            // The log reports PREMIUM exactly when adsEnabled is true.
            Log.d ("ObviRix", "User is " + (ShinosukeConverter.adsEnabled ? "PREMIUM" : "NOT PREMIUM"));
            Log.d ("ObviRix", "Initial inventory query finished; enabling main UI.");
            this.converter.updateUi ();
        }
    }
}
