/*
 * Passes each bind callback to the app's own connection first, then updates BillingHelper. A
 * connect turns the binder into the billing interface and runs the setup check through
 * onServiceReady.
 */
package mobi.obvirix.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * BillingHelper's connection: passes the connection on to the app's own one, then finishes setup.
 */
final class HelperServiceConnection implements ServiceConnection {
	final BillingHelper helper;
	final ServiceConnection appConnection;
	final SetupFinishedListener listener;

	HelperServiceConnection(BillingHelper helper, ServiceConnection appConnection,
			SetupFinishedListener listener) {
		this.helper = helper;
		this.appConnection = appConnection;
		this.listener = listener;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		appConnection.onServiceConnected(name, binder);
		helper.onServiceReady(IInAppBillingService.Stub.asInterface(binder), listener);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		appConnection.onServiceDisconnected(name);
		// Clearing the helper's shared field makes later inventory queries and purchase launches
		// report "Billing is not set up." until the next connect.
		helper.service = null;
	}
}
