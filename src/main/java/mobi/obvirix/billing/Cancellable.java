package mobi.obvirix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app purchase, parsed from the purchase data JSON the billing service returns.
 */
public final class Cancellable {
	final String sku;
	final String developerPayload;
	final String json;

	/**
	 * Malformed JSON throws JSONException to the caller.
	 */
	public Cancellable(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		this.sku = o.optString("productId");
		this.developerPayload = o.optString("developerPayload");
	}

	public final String getSku() {
		return sku;
	}

	public final String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public final String toString() {
		return "Purchase:" + json;
	}
}
