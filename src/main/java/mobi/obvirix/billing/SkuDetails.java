/*
 * Parses one product's listing JSON into plain fields and keeps the raw text for toString; the sku
 * argument is stored as given, not read from the JSON.
 */
package mobi.obvirix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails {
	String title;
	String description;
	String price;

	String productId;
	String sku;
	String skuType;

	String json;

	@Override
	public final String toString() {
		return "SkuDetails:" + json;
	}

	public SkuDetails(String sku, String json) throws JSONException {
		this.sku = sku;
		this.json = json;

		// optString gives an empty string for a missing key, so only malformed JSON makes the
		// constructor throw.
		JSONObject o=new JSONObject(this.json);
		this.productId=o.optString("productId");
		this.skuType=o.optString("type");
		this.price=o.optString("price");
		this.title=o.optString("title");
		this.description=o.optString("description");
	}
}
