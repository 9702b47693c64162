/*
 * Turns a JSON array of shipping options into Shipping objects and returns them ordered by
 * ascending id. Each element must carry id, price, name and description, or a JSONException is
 * thrown.
 */
package co.velvitro.shared.handler;

import co.velvitro.shared.model.Shipping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingCostsHandler {
    public static ArrayList<Shipping> parse(JSONArray shippingJSONArray) throws JSONException {
        ArrayList<Shipping> shippings = new ArrayList<Shipping>();
        for (int i = 0; i < shippingJSONArray.length(); i++) {
            JSONObject shippingCostJSONObject = shippingJSONArray.getJSONObject(i);
            int id = shippingCostJSONObject.getInt("id");
            // The price is read as a double and narrowed to float.
            float price = (float) shippingCostJSONObject.getDouble("price");
            String name = shippingCostJSONObject.getString("name");
            String description = shippingCostJSONObject.getString("description");
            Shipping shipping = new Shipping(id, price, name, description);
            shippings.add(shipping);
        }

        // Sorting by id makes the result independent of the array's order: ids 3, 1, 2 come back
        // as 1, 2, 3.
        Collections.sort(shippings, new Comparator<Shipping>() {
            @Override
            public int compare(Shipping lhs, Shipping rhs) {
                return lhs.getId() - rhs.getId();
            }
        });

        return shippings;
    }
}
