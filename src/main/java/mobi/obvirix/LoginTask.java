/*
 * Checks a login in the background by requesting an API key and, when one comes back, stores the
 * session cookies and user data. performLogin fetches the reply and parses it, and counts the
 * login as successful only if the parsed API key is not empty. onPostExecute then sets the
 * activity result and a login state, and finishes the activity only on success. A progress dialog
 * covers the whole request.
 */
package mobi.obvirix;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.api.ApiHttpClient;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.net.HttpUtils;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * apiKeyUrl is used as the request URL for fetch and for the cookie lookup.
 */
final class LoginTask extends AsyncTask<String, String, Boolean>
{
    final LoginActivity activity;
    private String apiKeyUrl;

    public LoginTask(LoginActivity loginactivity, String url)
    {
        super();
        activity = loginactivity;
        apiKeyUrl = url;
    }

    /**
     * Returns false when the reply is null, cannot be parsed or has an empty API key; an Exception
     * anywhere is logged and the value reached so far is returned.
     */
    private Boolean performLogin()
    {
        boolean result = false;
        try {
            String reply = ApiHttpClient.fetch(apiKeyUrl, false);
            // The response carries the API key, so only its presence is logged
            Log.e("ObviRix", (new StringBuilder("API request result:")).append(reply != null ? "received" : "null").toString());
            if (reply == null)
            {
                Log.w("ObviRix", "Input result is NULL");
                result = false;
            }
            else
            {
                ApiKeyResponse response = ApiKeyResponse.parse(reply);
                if (response == null)
                {
                    Log.w("ObviRix", (new StringBuilder("WTF can not parser response:")).append(reply).toString());
                    result = false;
                } else if (TextUtils.isEmpty(response.getApiKey())) {
                	result = false;
                } else {
                	result = true;
                }
            }

            if(result){
                // The reply is parsed a second time to get the user object that is saved.
                ApiKeyResponse user = ApiKeyResponse.parse(reply);
                if(user == null){
                	Log.e("ObviRix", "Unable to parser user data");
                	return false;
                }
                AppPrefs appprefs = AppPrefs.getInstance(activity);
                // Cookies are read for the same URL the request went to, before the user is saved.
                AppPrefs.setCookies(HttpUtils.getCookieForUrl(apiKeyUrl));
                appprefs.saveUser(user);
            }
        } catch (Exception e){
            Log.e("ObviRix", (new StringBuilder("Something wrong with get API :(")).append(e).toString());
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected final Boolean doInBackground(String as_[])
    {
        // The string arguments are ignored; the URL comes from the constructor.
        return performLogin();
    }

    @Override
    protected final void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);
        DialogUtils.dismissProgress();
        // The progress dialog is already gone before either branch; only success finishes the
        // activity, so on failure the login screen stays open with RESULT_CANCELED set.
        if (success.booleanValue())
        {
            activity.setResult(Activity.RESULT_OK);
            AppPrefs.setLoginState(2);
            activity.finish();
        } else
        {
            activity.setResult(Activity.RESULT_CANCELED);
            AppPrefs.setLoginState(3);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        DialogUtils.showProgress(activity, R.string.msg_progress_login);
    }
}
