/*
 * Fetches shipping options for a currency and destination country on a background thread,
 * optionally checking a coupon code. doInBackground sends the fields, then parses the reply into a
 * GetShippingPricesResponse. That response holds the shipping list, the currency, a size-chart
 * string, and a Coupon when the reply has one. onPostExecute passes it to the listener on the main
 * thread, calling requestCompleted or requestFailed depending on the success flag.
 */
package co.velvitro.sdk.network;

import android.content.Context;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.handler.ShippingCostsHandler;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShippingPricesRequest extends BaseRequest<Void, Void, GetShippingPricesResponse> {

    private final String currency;
    private final int timestamp;
    private final String couponCode;
    private final String shippingCountryCode;
    private final WeakReference<GetShippingPricesRequestListener> listener;

    public GetShippingPricesRequest(Context context, String affiliate, String currency, int timestamp,
                                    String couponCode, String shippingCountryCode,
                                    GetShippingPricesRequestListener listener) {
        super(context, affiliate);
        this.currency = currency;
        this.timestamp = timestamp;
        this.couponCode = couponCode;
        this.shippingCountryCode = shippingCountryCode;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected GetShippingPricesResponse doInBackground(Void... voids) {
        Map<String, String> data = getData();
        data.put("currency", currency);
        data.put("timestamp", String.valueOf(timestamp));
        data.put("shipping_country_code", shippingCountryCode);
        if (couponCode != null) {
            data.put("coupon_code", couponCode);
        }
        try {
            String result = NetworkHelper.sendMultipartRequest(
                    "https://api.printshop.example/v1/sdk/shipping", getHeaders(), data, null
            );
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("message");
                String sizeChart = jsonObject.optString("size_chart");
                boolean error = jsonObject.optBoolean("error");
                // A reply with success false returns here with its own message and error flag,
                // before any of the required keys below are read.
                if (!success) {
                    return new GetShippingPricesResponse(false, error, message, null, null, null, null);
                }
                // Unlike the opt calls above, getJSONArray and getString throw JSONException when
                // shipping_cost or currency is missing. That lands in the catch and produces the
                // generic failure response.
                ArrayList<Shipping> shippingCosts = ShippingCostsHandler.parse(jsonObject.getJSONArray("shipping_cost"));
                String currency = jsonObject.getString("currency");
                // The coupon is optional. With no coupon object the response carries null; with
                // one, any missing discount value defaults to 0.
                JSONObject couponObject = jsonObject.optJSONObject("coupon");
                Coupon coupon = null;
                if (couponObject != null) {
                    float discountRate = (float) couponObject.optDouble("discount_rate", 0);
                    float discountAmount = (float) couponObject.optDouble("discount_amount", 0);
                    JSONObject freeShippingJSON = couponObject.optJSONObject("free_shipping");
                    // Stays 0 when the coupon has no free_shipping object, e.g. a coupon of
                    // {"discount_rate":10} yields Coupon(0, 10, 0).
                    int shippingId = 0;
                    if (freeShippingJSON != null) {
                        shippingId = freeShippingJSON.optInt("shipping_id");
                    }
                    coupon = new Coupon(discountAmount, discountRate, shippingId);
                }
                return new GetShippingPricesResponse(success, error, message, currency, coupon, sizeChart, shippingCosts);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on a null reply, an IOException or a JSONException; every data field in this
        // response is null.
        return new GetShippingPricesResponse(false, false, "Error in loading data", null, null, null, null);
    }

    @Override
    protected void onPostExecute(GetShippingPricesResponse response) {
        GetShippingPricesRequestListener getShippingPricesRequestListener = listener.get();
        if (getShippingPricesRequestListener != null) {
            if (response.isSuccess()) {
                getShippingPricesRequestListener.requestCompleted(response);
            } else {
                getShippingPricesRequestListener.requestFailed(response.getMessage());
            }
        }
    }

    public interface GetShippingPricesRequestListener {
        void requestCompleted(GetShippingPricesResponse response);

        void requestFailed(String message);
    }
}
