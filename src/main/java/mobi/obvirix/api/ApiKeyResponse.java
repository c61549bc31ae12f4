package mobi.obvirix.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed reply of https://api.obvirix.com/apikey: {"apikey": "...", "userkey": "...",
 * "minutes": 25}. The cookies are those of the HTTP reply that ApiHttpClient fetched on the same
 * thread.
 */
public final class ApiKeyResponse {
    private final String apiKey;
    private final String userKey;
    private final int minutes;
    private final String cookies;

    private ApiKeyResponse(final String apiKey, final String userKey, final int minutes, final String cookies) {
        this.apiKey = apiKey;
        this.userKey = userKey;
        this.minutes = minutes;
        this.cookies = cookies;
    }

    /**
     * Returns null for null text or text that is not a JSON object. Missing fields read as "" and 0.
     */
    public static ApiKeyResponse parse(final String text) {
        if (text == null) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(text);
            return new ApiKeyResponse(json.optString("apikey"), json.optString("userkey"),
                    json.optInt("minutes"), ApiHttpClient.getLastCookies());
        } catch (JSONException e) {
            return null;
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getCookies() {
        return cookies;
    }
}
