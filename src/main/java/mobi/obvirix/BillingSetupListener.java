/*
 * Receives the result of in-app billing setup for the converter activity and, on success, starts
 * an asynchronous inventory query that reports to the activity's setupListener. A failed setup is
 * only logged through ShinosukeConverter.logError; a successful one with a null billingHelper does
 * nothing further.
 */
package mobi.obvirix;

import android.util.Log;

import mobi.obvirix.billing.BillingResult;
import mobi.obvirix.billing.SetupFinishedListener;

final class BillingSetupListener
    implements SetupFinishedListener
{
    final ShinosukeConverter converter;

    BillingSetupListener(ShinosukeConverter obvirix)
    {
        converter = obvirix;
    }

    @Override
    public final void onSetupFinished(BillingResult billingresult)
    {
        Log.d("ObviRix", "Setup finished.");
        if (!billingresult.isSuccess())
        {
            ShinosukeConverter obvirix = converter;
            ShinosukeConverter.logError((new StringBuilder("Problem setting up in-app billing: ")).append(billingresult).toString());
        } else
        if (converter.billingHelper != null)
        {
            Log.d("ObviRix", "Setup successful. Querying inventory.");
            converter.billingHelper.queryInventoryAsync(converter.setupListener);
        }
    }
}
