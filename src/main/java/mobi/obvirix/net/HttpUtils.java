/*
 * Helpers for the network code: reading a response stream into text, looking up WebView cookies
 * for a URL's host, building a thread-safe Apache HTTP client, and checking whether a mobile or
 * Wi-Fi network is up. createHttpClient registers plain "http" and "https" schemes, then passes
 * the client through acceptAllCertificates. That method registers a second "https" scheme in the
 * same registry, and because a SchemeRegistry keeps one scheme per name, the later entry replaces
 * the earlier one. Each call returns a new client, and the methods keep no state between calls.
 */
package mobi.obvirix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public final class HttpUtils {

	/**
	 * Reads line by line, so every line, including the last, ends with "\n", and "\r\n" endings
	 * come out as "\n". An IOException stops the loop and returns the text read so far, with no
	 * sign of the error.
	 */
	public final static String readStream(InputStream in) {
		StringBuffer sb = new StringBuffer();
		BufferedReader bis = new BufferedReader(new InputStreamReader(in));
		try {
			String line = null;
			while ((line = bis.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException ex) {
			/* ignore */
		}
		return sb.toString();
	}

	/**
	 * Only the host part of the URL is passed to the cookie manager. The result is null when there
	 * is no manager or no cookie for that host. The URL is parsed only when a manager exists, and
	 * a bad URL then throws MalformedURLException.
	 */
	public final static String getCookieForUrl(final String url) throws MalformedURLException {
		String cookie = null;
		final CookieManager cm = CookieManager.getInstance();
		if (cm != null) {
			final String host = new URL(url).getHost();
			final String domainCookie = cm.getCookie(host);
			if (domainCookie != null)
				cookie = domainCookie;
		}
		return cookie;

	}

	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		// Register standard protocols.
		final SchemeRegistry schemeRegistry = new SchemeRegistry();

		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// The thread-safe manager lets one client run requests from several threads at once.
		final ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		final DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		httpClient.getCookieStore().getCookies();
		return acceptAllCertificates(httpClient);
	}

	/**
	 * Takes a TLS context and the library's default SSL socket factory, and sets
	 * browser-compatible hostname checking on that factory. It then registers the factory as
	 * "https" on port 443 in the client's own registry, replacing any earlier "https" entry.
	 * Errors from either step are only logged, and the same client is returned.
	 */
	public static DefaultHttpClient acceptAllCertificates(DefaultHttpClient client) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            Log.d("ObviRix", "NoSuchAlgorithmException" + e);
        } catch (KeyManagementException e) {
            Log.d("ObviRix", "KeyManagementException" + e);
        }

        SSLSocketFactory sf = null;
        try {
            sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            Log.d("ObviRix", "Exception" + e);
        }

		Scheme https = new Scheme("https", sf, 443);
		client.getConnectionManager().getSchemeRegistry().register(https);

		return client;
	}

    /**
     * A network counts as available when the mobile or the Wi-Fi entry reports connected or
     * connecting, so a link that is still being set up already counts. Other network types are not
     * checked, and a missing connectivity service gives false.
     */
    public final static boolean isNetworkAvailable(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivity == null) {
            Log.e("ObviRix", "Why connectivity is null");
            return false;
        } else {
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo gives null when the device has no network of that type, for example
            // no mobile entry on a Wi-Fi-only device, so null is read as not connected.
            haveConnectedMobile = mobileInfo != null?mobileInfo.isConnectedOrConnecting():false;
            NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            haveConnectedWifi = wifiInfo != null?wifiInfo.isConnectedOrConnecting():false;
            return haveConnectedMobile || haveConnectedWifi;
        }
    }
}
