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

	public static List<Price> parse(JSONArray jsonObject) throws JSONException {
		List<Price> prices = new ArrayList<Price>();

		for (int i = 0; i < jsonObject.length(); i++) {
			JSONObject price = jsonObject.getJSONObject(i);
			int id = price.getInt("id");
			int clothingID = price.getInt("clothing_with_color_id");
			String priceStr = price.getString("price");
			String size = price.getString("size");
			boolean noStock = price.getBoolean("no_stock");
			Price color = new Price(id, clothingID, priceStr, size, noStock);

			prices.add(color);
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
