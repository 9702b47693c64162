/*
 * Fetches tee prices, shipping costs and an optional coupon for a currency and a shipping country.
 * `doInBackground` posts the currency, timestamp, country code and, when present, a coupon code.
 * It parses the `shipping_cost` and `tee_price` arrays with shared handlers and builds a `Coupon`
 * if the reply has a `coupon` object. `onPostExecute` calls `requestCompleted` or `requestFailed`
 * on the UI thread for a weakly held listener, and drops the result if that listener is gone.
 */
package co.velvitro.sdk.network;

import android.os.AsyncTask;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.handler.InventoriesHandler;
import co.velvitro.shared.handler.ShippingCostsHandler;
import co.velvitro.shared.model.Inventory;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTeePriceRequest extends AsyncTask<Void, Void, GetTeePriceResponse> {

    private final String currency;
    /**
     * An `int` timestamp, sent as its decimal string.
     */
    private final int timestamp;
    private final String couponCode;
    private final String shippingCountryCode;
    private final WeakReference<GetTeePriceRequestListener> listener;

    public GetTeePriceRequest(String currency, int timestamp, String couponCode,
                              String shippingCountryCode, GetTeePriceRequestListener listener) {
        this.currency = currency;
        this.timestamp = timestamp;
        this.couponCode = couponCode;
        this.shippingCountryCode = shippingCountryCode;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected GetTeePriceResponse doInBackground(Void... arg) {
        Map<String, String> data = new HashMap<>();
        data.put("currency", this.currency);
        data.put("timestamp", String.valueOf(this.timestamp));
        data.put("shipping_country_code", shippingCountryCode);

        // The `coupon_code` field is left out entirely when there is no code, instead of being
        // sent empty.
        if (couponCode != null) {
            data.put("coupon_code", couponCode);
        }

        try {
            String result = NetworkHelper.sendMultipartRequest("https://api.shop.example/v1/sdk/price", data, null);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);

                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("message");
                boolean error = jsonObject.optBoolean("error");
                // Unlike the flags, these use `get` methods. A missing `shipping_cost`,
                // `tee_price` or `currency` throws `JSONException`, so the listener gets the error
                // response even when `success` was true.
                ArrayList<Shipping> shippingCosts = ShippingCostsHandler.parse(jsonObject.getJSONArray("shipping_cost"));
                ArrayList<Inventory> inventories = InventoriesHandler.parse(jsonObject.getJSONArray("tee_price"));
                // This local shadows the field and holds the currency the server answered in.
                String currency = jsonObject.getString("currency");
                JSONObject couponObject = jsonObject.optJSONObject("coupon");
                Coupon coupon = null;
                if (couponObject != null) {
                    // Missing values default to 0 and are narrowed to `float`. For example,
                    // `{"discount_rate":0.15}` gives a rate of 0.15 and an amount of 0.
                    float discountRate = (float) couponObject.optDouble("discount_rate", 0.0);
                    float discountAmount = (float) couponObject.optDouble("discount_amount", 0.0);
                    // Stays 0 when there is no `free_shipping` object, or when it lacks
                    // `shipping_id`, because `optInt` defaults to 0.
                    int shippingId = 0;
                    JSONObject freeShippingJSON = couponObject.optJSONObject("free_shipping");
                    if (freeShippingJSON != null)
                        shippingId = freeShippingJSON.optInt("shipping_id");
                    // Note that the argument order is amount first, then rate: the reverse of the
                    // order they are read above.
                    coupon = new Coupon(discountAmount, discountRate, shippingId);
                }
                return new GetTeePriceResponse(success, error, message, currency, coupon, shippingCosts, inventories);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Covers a null reply and I/O or parse failures. With `success` false, the listener
        // receives `requestFailed` with this message.
        return new GetTeePriceResponse(false, false, "Error in loading data", null, null, null, null);
    }

    @Override
    protected void onPostExecute(GetTeePriceResponse response) {
        GetTeePriceRequestListener getTeePriceRequestListener = listener.get();
        if (getTeePriceRequestListener != null) {

            if (response.isSuccess())
                getTeePriceRequestListener.requestCompleted(response);
            else
                getTeePriceRequestListener.requestFailed(response.getMessage());
        }
    }

    public interface GetTeePriceRequestListener {

        void requestCompleted(GetTeePriceResponse response);

        void requestFailed(String message);

    }
}
