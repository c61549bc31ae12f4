/*
 * Fetches an API key response over HTTP on a background thread and applies it to the converter's
 * session on the UI thread. doInBackground calls fetchApiKey, and its result reaches
 * onPostExecute, with null standing for any failure. A non-null response sets the login state and
 * saves the user before the login menu item is refreshed. A null result only refreshes the item.
 */
package mobi.obvirix;

import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.api.ApiHttpClient;
import mobi.obvirix.prefs.AppPrefs;

final class ApiKeyLoginAsyncTask extends AsyncTask<Object, Object, Object> {
    private String url = "https://api.obvirix.com/apikey";
    final ShinosukeConverter converter;

    public ApiKeyLoginAsyncTask (final ShinosukeConverter converter) {
        super ();
        this.converter = converter;
    }

    /**
     * Any exception from the fetch or the parse is logged and swallowed, so callers see null
     * rather than an error. A parse that itself returns null also gives null.
     */
    private ApiKeyResponse fetchApiKey () {
        ApiKeyResponse response = null;

        try {

            final String resultContent = ApiHttpClient.fetch (this.url, true);
            Log.e ("ObviRix", "API request finished");
            response = ApiKeyResponse.parse (resultContent);
        } catch (final Exception e) {
            Log.e ("ObviRix", "Something wrong with get API :(" + e);
        }

        return response;
    }

    @Override
    protected final Object doInBackground (final Object[] arg0) {
        return this.fetchApiKey ();
    }

    @Override
    protected final void onPostExecute (final Object result) {
        final ApiKeyResponse response = (ApiKeyResponse) result;
        super.onPostExecute (response);

        // Both branches end with refreshLoginMenuItem; only the success branch changes the stored
        // login state and user first.
        if (response == null) {
            this.converter.refreshLoginMenuItem ();
            Log.e ("ObviRix", "Can not login, it may cause by network connection");
        } else {
            final AppPrefs sess = this.converter.userSession;
            AppPrefs.setLoginState (3);
            sess.saveUser (response);
            this.converter.refreshLoginMenuItem ();
        }
    }

    @Override
    protected final void onPreExecute () {
        super.onPreExecute ();
    }
}
