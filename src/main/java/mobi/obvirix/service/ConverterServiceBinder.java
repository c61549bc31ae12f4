package mobi.obvirix.service;

import android.os.Binder;

/**
 * Binder that ObviRixService returns from onBind; a bound activity takes the service from it.
 */
public class ConverterServiceBinder extends Binder {
    private final ObviRixService service;

    ConverterServiceBinder(final ObviRixService service) {
        this.service = service;
    }

    public ObviRixService getService() {
        return service;
    }
}
