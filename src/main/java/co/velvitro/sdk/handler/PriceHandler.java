/*
 * Converts a JSON array of price objects into Price instances sorted by ascending id.
 */
package co.velvitro.sdk.handler;

import co.velvitro.shared.model.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceHandler {

	public static List<Price> parse(JSONArray jsonArray) throws JSONException {
		List<Price> prices = new ArrayList<Price>();

		for (int i = 0; i < jsonArray.length(); i++) {
			// Every field is required: one missing key throws JSONException and aborts the whole
			// list.
			JSONObject priceData = jsonArray.getJSONObject(i);
			int id = priceData.getInt("id");
			int clothingID = priceData.getInt("clothing_with_color_id");
			// price is read as a string and passed on unchanged, while no_stock must be a JSON
			// boolean or the string true or false.
			String priceStr = priceData.getString("price");
			String size = priceData.getString("size");
			boolean noStock = priceData.getBoolean("no_stock");
			Price price = new Price(id, clothingID, priceStr, size, noStock);

			prices.add(price);
		}

		Collections.sort(prices, new Comparator<Price>() {
            @Override
            public int compare(Price lhs, Price rhs) {
                return lhs.getId()-rhs.getId();
            }
        });

		return prices;
	}

}
