package mobi.obvirix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import mobi.obvirix.service.ObviRixService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does for the app and Robolectric leaves out: the service the app binds is created and its
 * binder handed to the app's connection.
 */
final class AndroidHost {

    private AndroidHost() {
    }

    static ObviRixService startServices() throws Exception {
        ConvertDatabaseTest.resetSingletons();
        // A new process shows no banner of the last one.
        Crouton.cancelAllCroutons();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ObviRixService.class);
        ObviRixService service = Robolectric.buildService(ObviRixService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ObviRixService.class), service.onBind(intent));
        return service;
    }
}
