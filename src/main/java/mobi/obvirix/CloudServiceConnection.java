package mobi.obvirix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import mobi.obvirix.service.ConverterServiceBinder;

/**
 * Connection of ObviRix to ObviRixService: stores the service, attaches the activity to it and
 * lets it start the next ready task; a disconnect detaches and clears it.
 */
final class CloudServiceConnection implements ServiceConnection {

    final ObviRix convert;

    CloudServiceConnection(final ObviRix convert) {
        this.convert = convert;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder serviceBinder) {
        Log.d("ObviRix", ">>>Service connected");
        this.convert.service = ((ConverterServiceBinder) serviceBinder).getService();
        this.convert.service.setActivity(this.convert);
        this.convert.service.dispatchNextTask();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        if (this.convert.service != null) {
            this.convert.service.setActivity(null);
        }
        this.convert.service = null;
    }
}
