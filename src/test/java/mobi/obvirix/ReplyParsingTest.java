/*
 * Checks ApiKeyResponse.parse on a well-formed reply and on null, non-JSON and array input. A
 * local HTTP server then shows that ApiHttpClient.fetch sends the cookie stored for the URL when
 * its second argument is false and does not send that session cookie when it is true. The reply's
 * Set-Cookie value is read back through getCookies.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.api.ApiHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The /apikey reply as the login tasks read it, and the session cookie a signed-in fetch sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Test
    public void apiKeyReplyGivesKeyUserAndMinutes() {
        // The apikey, userkey and minutes fields map to the three getters, with minutes read as an
        // int.
        ApiKeyResponse response = ApiKeyResponse.parse("{\"apikey\":\"k1\",\"userkey\":\"guest-7\",\"minutes\":25}");
        assertEquals("k1", response.getApiKey());
        assertEquals("guest-7", response.getUserKey());
        assertEquals(25, response.getMinutes());
    }

    @Test
    public void badApiKeyReplyGivesNull() {
        // Null, HTML and a top-level JSON array each give null rather than an exception.
        assertNull(ApiKeyResponse.parse(null));
        assertNull(ApiKeyResponse.parse("<html>error</html>"));
        assertNull(ApiKeyResponse.parse("[1,2]"));
    }

    @Test
    public void signedInFetchSendsSessionCookieAndGuestFetchDoesNot() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apikey", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                // The reply names its user by whether the Cookie header carries session=s1, so the
                // key and user key show which cookie arrived.
                String user = cookie != null && cookie.contains("session=s1") ? "alice" : "guest";
                exchange.getResponseHeaders().add("Set-Cookie", "api=" + user + "; Path=/");
                byte[] body = ("{\"apikey\":\"key-" + user + "\",\"userkey\":\"" + user + "\",\"minutes\":3}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apikey";
            ApiHttpClient.init();
            // The session cookie is stored in CookieManager for this exact URL before either
            // fetch.
            CookieManager.getInstance().setCookie(url, "session=s1");

            ApiKeyResponse user = ApiKeyResponse.parse(ApiHttpClient.fetch(url, false));
            assertEquals("alice", user.getUserKey());
            // getCookies holds the name=value part of Set-Cookie, without its Path attribute.
            assertEquals("api=alice", user.getCookies());

            ApiKeyResponse guest = ApiKeyResponse.parse(ApiHttpClient.fetch(url, true));
            assertEquals("guest", guest.getUserKey());
        } finally {
            // stop(0) shuts the server down without delay, even when an assertion has failed.
            server.stop(0);
        }
    }
}
