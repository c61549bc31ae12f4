/*
 * Keeps converter.billingService in step with the in-app billing binding. The binder is wrapped
 * with IInAppBillingService.Stub.asInterface on connect, and the field is set to null on
 * disconnect, so code using billingService must expect null.
 */
package mobi.obvirix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class BillingServiceConnection implements ServiceConnection {

    final ShinosukeConverter converter;

    BillingServiceConnection (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onServiceConnected (final ComponentName name, final IBinder service) {
        this.converter.billingService = IInAppBillingService.Stub.asInterface (service);
    }

    @Override
    public final void onServiceDisconnected (final ComponentName name) {
        this.converter.billingService = null;
    }
}
