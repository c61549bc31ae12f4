/*
 * Callback that AppPrefs runs after the remaining minutes or the navigation colour are saved.
 */
package mobi.obvirix.prefs;

public interface PrefsListener
{
    public void onPrefsChanged();
}
