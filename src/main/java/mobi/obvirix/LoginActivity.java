/*
 * Shows the login web page in a WebView under a theme-coloured action bar, and offers fetchApiKey
 * to start a background LoginTask for the API key. onCreate sets up the action bar, cookie
 * syncing, JavaScript and the page client, shows a progress dialog, then loads the login page. The
 * Back key first steps back through the page history and only then falls through to the default
 * handling.
 */
package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.api.ApiHttpClient;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Handle login functions.
 *
 */
public class LoginActivity extends ActionBarActivity {
    /** The color of ActionBar. */
    private static final int actionBarColor = ShinosukeConverter.themeColor;

    /** The action bar drawable. */
    private Drawable actionBarDrawable = null;

    /** The web view. */
    WebView webView;

    /** The settings store. */
    AppPrefs settingsStore;

    /**
     * Starts loading the API key.
     *
     * @param activity the login activity
     */
    static void fetchApiKey(LoginActivity activity) {
        // A new LoginTask is built on each call, since an AsyncTask instance can be executed only
        // once.
        new LoginTask(activity, "https://api.obvirix.com/apikey").execute();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = AppPrefs.getInstance(this);

        setContentView(R.layout.activity_login);
        int colorId = actionBarColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // action bar drawable
            ColorDrawable colorDrawable = new ColorDrawable(colorId);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { colorDrawable,
                    bottomDrawable });
            // actionBarDrawable is assigned only after this check, so on the first onCreate it is
            // null and the background is set directly; the animated branch needs an earlier
            // drawable.
            if (actionBarDrawable == null) {
                // Below API 17 a plain colour is used instead of the layered drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorId));
                } else {
                    this.getSupportActionBar().setBackgroundDrawable(layerDrawable);
                }
            } else {
                // action bar animated transition
                TransitionDrawable td = new TransitionDrawable(new Drawable[] { actionBarDrawable,
                        layerDrawable });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorId));
                } else {
                    this.getSupportActionBar().setBackgroundDrawable(td);
                }
                // 200 ms cross-fade from the previous drawable to the new one.
                td.startTransition(200);

            }
            actionBarDrawable = layerDrawable;
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Replaces whatever background the block above set with a flat theme colour.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ShinosukeConverter.themeColor));

        // Created with the application context rather than the activity, before the WebView is
        // looked up and used.
        CookieSyncManager.createInstance(getApplicationContext());
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        ApiHttpClient.init();
        // The dialog is shown before the page load starts; this method never dismisses it.
        DialogUtils.showProgress(this, R.string.msg_please_wait);
        webView.setWebViewClient(new LoginWebViewClient(this, (byte) 0));

        webView.loadUrl("https://obvirix.com/user/login");

    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first, and returning true consumes the key so the
        // activity stays open; with no history left, the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
