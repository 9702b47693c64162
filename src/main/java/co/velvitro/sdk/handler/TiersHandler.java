/*
 * Inverts a JSON object of currency, then tier type, then price into a map from tier type to Tier,
 * where each Tier collects its price in every currency.
 */
package co.velvitro.sdk.handler;

import co.velvitro.shared.model.Tier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TiersHandler {

	public static Map<String, Tier> parse(JSONObject jsonObject) throws JSONException {
		Map<String, Tier> tiers = new HashMap<String, Tier>();
		Iterator<?> currencies = jsonObject.keys();

		while (currencies.hasNext()) {
			String currency = (String) currencies.next();
			JSONObject prices = jsonObject.getJSONObject(currency);
			Iterator<?> tierTypes = prices.keys();
			while (tierTypes.hasNext()) {
				String tierType = (String) tierTypes.next();
				// The price is read as a double and narrowed to float.
				float price = (float) prices.getDouble(tierType);
				// The first currency that mentions a tier type creates its Tier, and later
				// currencies add to it. For USD basic 10 and EUR basic 9, one basic Tier holds USD
				// 10 and EUR 9.
				Tier tier = tiers.get(tierType);
				if (tier == null) {
					tier = new Tier(tierType);
					tiers.put(tierType, tier);
				}
				tier.addData(currency, price);
			}
		}

		return tiers;
	}
}
