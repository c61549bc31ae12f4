/*
 * Tracks the converter's bound conversion service. On connect it stores the service, attaches the
 * activity and asks the service to dispatch the next task. On disconnect it detaches the activity
 * and clears obviRixService.
 */
package mobi.obvirix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import mobi.obvirix.service.ConverterServiceBinder;

final class ConverterServiceConnection implements ServiceConnection {

    final ShinosukeConverter converter;

    ConverterServiceConnection (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onServiceConnected (final ComponentName name, final IBinder serviceBinder) {

        Log.d ("ObviRix", ">>>Service connected");
        // The cast requires the binder to be a ConverterServiceBinder; any other IBinder throws
        // ClassCastException here.
        this.converter.obviRixService = ((ConverterServiceBinder) serviceBinder).getService ();
        // The activity is attached to the service before dispatchNextTask is called.
        this.converter.obviRixService.setActivity (this.converter);
        this.converter.obviRixService.dispatchNextTask ();

    }

    @Override
    public final void onServiceDisconnected (final ComponentName name) {

        // The null check lets a disconnect with no stored service still clear the field without
        // failing.
        if (this.converter.obviRixService != null) {
            this.converter.obviRixService.setActivity (null);
        }

        this.converter.obviRixService = null;
    }

}
