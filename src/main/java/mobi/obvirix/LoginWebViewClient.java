/*
 * Web view client for the login flow that keeps navigation on the service's own host inside the
 * web view and sends other links to an external app. Every navigation on that host also triggers
 * LoginActivity.fetchApiKey. The progress dialog is dismissed only when the login page finishes
 * loading, and cookies are synced after every page.
 */
package mobi.obvirix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.obvirix.billing.DialogUtils;

final class LoginWebViewClient extends WebViewClient
{

    final LoginActivity activity;

    /**
     * Private; other code uses the two-argument constructor below.
     */
    private LoginWebViewClient(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }


    @Override
    public final void onPageFinished(WebView webview, String url)
    {
        Log.e("ObviRix", (new StringBuilder("Finish:")).append(url).toString());
        // Exact string match, so a variant of the login URL, such as one with a query, leaves the
        // dialog open.
        if ("https://obvirix.com/user/login".equals(url))
        {
            DialogUtils.dismissProgress();
        }
        // Runs for every finished page, not only the login page, so cookies set by any page get
        // synced.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        Log.e("ObviRix", (new StringBuilder("shouldOverrideUrlLoading Url:")).append(url).toString());
        Uri uri = Uri.parse(url);
        boolean handled;
        // On obvirix.com, every navigation also starts an API key request.
        if ("obvirix.com".equals(uri.getHost()))
        {
            Log.e("ObviRix", "Start request to get API");
            activity.webView.loadUrl(url);
            LoginActivity.fetchApiKey(activity);
            handled = false;
        } else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Other hosts open in an external viewer; returning true stops the WebView from
            // loading them. A link no app handles is only logged.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("ObviRix", "Can not open URL:" + url);
            }
            handled = true;
        }
        return handled;
    }

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	LoginWebViewClient(LoginActivity loginactivity, byte byte0)
    {
        this(loginactivity);
    }
}
