/*
 * Requests the user's API key from a fixed endpoint in the background and applies the result to
 * the main activity. doInBackground fetches and parses the response. On failure, onPostExecute
 * only refreshes the menu's user entry; on success, it records login state 3, saves the parsed
 * user through the activity's account manager and then refreshes the menu.
 */
package mobi.obvirix;

import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.api.ApiHttpClient;
import mobi.obvirix.prefs.AppPrefs;

final class ApiKeyLoginTask extends AsyncTask<String, String, ApiKeyResponse>
{
    final ObviRix converter;
    private String apiKeyUrl;

    public ApiKeyLoginTask(ObviRix obvirix)
    {
        super();
        apiKeyUrl = "https://api.obvirix.com/apikey";
        converter = obvirix;
    }

    /**
     * An Exception from the fetch or the parse is logged and turned into a null result, which
     * onPostExecute treats as a failed login.
     */
    private ApiKeyResponse fetchApiInfo()
    {
        ApiKeyResponse response = null;
        try
        {
            String result = ApiHttpClient.fetch(apiKeyUrl, true);
            // The response carries the API key, so only its presence is logged
            Log.e("ObviRix", (new StringBuilder("API request result:")).append(result != null ? "received" : "null").toString());
            response = ApiKeyResponse.parse(result);
        } catch (Exception e){
            Log.e("ObviRix", (new StringBuilder("Something wrong with get API :(")).append(e).toString());
        }
        return response;
    }

    @Override
    protected final ApiKeyResponse doInBackground(String strings[])
    {
        // The string arguments are ignored; the URL comes from the constructor.
        return fetchApiInfo();
    }


    @Override
    protected final void onPostExecute(ApiKeyResponse user)
    {
        ApiKeyResponse user_ = user;
        super.onPostExecute(user_);
        if (user_ == null)
        {
            // The menu is refreshed on failure too, so it shows the state as it stands.
            converter.refreshMenuUser();
            Log.e("ObviRix", "Login failed");
        } else
        {
            // The state and the user are both written before refreshMenuUser runs.
            AppPrefs.setLoginState(3);
            converter.accountManager.saveUser(user);
            converter.refreshMenuUser();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
