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
     * Only the byte overload below calls this; the byte argument is ignored.
     */
    private LoginWebViewClient(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }


    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        Log.e("ObviRix", (new StringBuilder("Finish:")).append(s).toString());
        // Progress is dismissed only when the login page finishes; other pages leave it showing.
        if ("https://obvirix.com/user/login".equals(s))
        {
            DialogUtils.dismissProgress();
        }
        // Runs after every finished page so WebView cookies are written to persistent storage.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        Log.e("ObviRix", (new StringBuilder("shouldOverrideUrlLoading Url:")).append(s).toString());
        Uri uri = Uri.parse(s);
        boolean flag;
        // On obvirix.com, every navigation also starts an API key request.
        if ("obvirix.com".equals(uri.getHost()))
        {
            Log.e("ObviRix", "Start request to get API");
            activity.webView.loadUrl(s);
            LoginActivity.fetchApiKey(activity);
            // Returning false keeps the page in the WebView.
            flag = false;
        } else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            // Other hosts open in an external viewer; returning true stops the WebView from
            // loading them. A link no app handles is only logged.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("ObviRix", "Can not open URL:" + s);
            }
            flag = true;
        }
        return flag;
    }

	LoginWebViewClient(LoginActivity loginactivity, byte byte0)
    {
        this(loginactivity);
    }
}
