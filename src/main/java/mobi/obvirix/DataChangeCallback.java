/*
 * Reacts to preference changes by posting a PrefsChangedRunnable to the activity's handler, so the
 * work runs on that handler's thread.
 */
package mobi.obvirix;

import mobi.obvirix.prefs.PrefsListener;

final class DataChangeCallback
    implements PrefsListener
{
    final ObviRix converter;

    DataChangeCallback(ObviRix obvirix)
    {
        converter = obvirix;
    }

    @Override
    public final void onPrefsChanged()
    {
        converter.handler.post(new PrefsChangedRunnable(this));
    }
}
