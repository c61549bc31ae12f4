/*
 * Handles the end of an in-app purchase flow. It ignores the result when billingHelper is null and
 * logs failures. On success it verifies the purchase, sets ShinosukeConverter.adsEnabled from the
 * purchase SKU and calls updateUi.
 */
package mobi.obvirix;

import android.util.Log;

import mobi.obvirix.billing.BillingResult;
import mobi.obvirix.billing.Cancellable;
import mobi.obvirix.billing.PurchaseListener;

final class PurchaseFinishedListener implements PurchaseListener {
    final ShinosukeConverter converter;

    PurchaseFinishedListener (final ShinosukeConverter converter) {
        this.converter = converter;

    }

    @Override
    public final void onPurchaseFinished (final BillingResult result, final Cancellable purchase) {
        Log.d ("ObviRix", "Purchase finished: " + result + ", purchase: " + purchase);

        if (this.converter.billingHelper == null) {
            return;
        }

        // A failed purchase returns before updateUi, leaving adsEnabled unchanged.
        if (result.isFailure ()) {
            ShinosukeConverter.logError ("Error purchasing: " + result);
            return;
        }

        // On success, purchase must be non-null, since it is passed on here and its SKU is read
        // below.
        ShinosukeConverter.verifyPurchase (purchase);

        Log.d ("ObviRix", "Purchase successful.");

        // The noadsversion SKU sets adsEnabled to true; any other SKU sets it to false.
        if (purchase.getSku ().equals ("noadsversion")) {
            // bought the premium upgrade!
            Log.d ("ObviRix", "Purchase is premium upgrade. Congratulating user.");
            ShinosukeConverter.noOp ();
            ShinosukeConverter.adsEnabled = true;
        } else {
            ShinosukeConverter.adsEnabled = false;
        }

        this.converter.updateUi ();
    }
}
