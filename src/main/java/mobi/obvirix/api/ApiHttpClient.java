package mobi.obvirix.api;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import mobi.obvirix.net.HttpUtils;

/**
 * GET requests to the API host. A signed-in request carries the WebView's session cookies for its
 * URL; a guest request carries none. The cookies of the latest reply on the calling thread are
 * kept for ApiKeyResponse.
 */
public final class ApiHttpClient {
    private static final ThreadLocal<String> lastCookies = new ThreadLocal<String>();

    private ApiHttpClient() {
    }

    /**
     * Lets the WebView keep the cookies of the sign-in page, which later requests send.
     */
    public static void init() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Returns the reply body. A status other than 200 throws IOException.
     */
    public static String fetch(final String url, final boolean guest) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            String cookies = null;
            if (!guest) {
                cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null) {
                    connection.setRequestProperty("Cookie", cookies);
                }
            }
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            // The reply's own cookies win over the ones sent. Header names are matched in any case.
            final StringBuilder sb = new StringBuilder();
            for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (final String setCookie : header.getValue()) {
                        if (sb.length() > 0) {
                            sb.append("; ");
                        }
                        final int end = setCookie.indexOf(';');
                        sb.append(end >= 0 ? setCookie.substring(0, end) : setCookie);
                    }
                }
            }
            if (sb.length() > 0) {
                cookies = sb.toString();
            }
            lastCookies.set(cookies);
            return HttpUtils.readStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The cookies that came with (or, without any, were sent with) the latest reply fetched on
     * this thread, as "name=value; name2=value2"; null if there were none.
     */
    static String getLastCookies() {
        return lastCookies.get();
    }
}
