/*
 * Sends a cart-creation call off the main thread through AsyncTask. The call carries a tee id, the
 * buyer's contact details and shipping address, the price and shipping choice, and an optional
 * coupon code. doInBackground adds fields to BaseRequest.getData, posts them through NetworkHelper
 * and turns the JSON reply into a CreateCartResponse. onPostExecute then hands that response to
 * the listener on the main thread. Like any AsyncTask, an instance can be executed only once.
 */
package co.velvitro.sdk.network;

import android.content.Context;

import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCartRequest extends BaseRequest<Void, Void, CreateCartResponse> {

    private final String teeId;
    private final String email;
    private final String phone;
    private final String name;
    private final String address;
    private final String address2;
    private final String city;
    private final String state;
    private final String shippingCountry;
    private final String shippingCountryCode;
    private final String zipCode;
    private final float price;
    private final int priceId;
    private final int shippingId;
    private final String currency;
    private final String couponCode;
    /**
     * Held weakly, so a pending request does not keep the listener alive. If the listener has been
     * collected by the time the reply arrives, the result is dropped without any callback.
     */
    private final WeakReference<CreateCartRequestListener> listener;

    public CreateCartRequest(Context context, String affiliate, String teeId, String email, String phone, String name,
                             String address, String address2, String city, String state,
                             String shippingCountry, String shippingCountryCode, String zipCode,
                             float price, int priceId, int shippingId, String currency, String couponCode,
                             CreateCartRequestListener listener) {
        super(context, affiliate);
        this.teeId = teeId;
        this.email = email;
        this.phone = phone;
        this.name = name;
        this.address = address;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.shippingCountry = shippingCountry;
        this.shippingCountryCode = shippingCountryCode;
        this.zipCode = zipCode;
        this.price = price;
        this.priceId = priceId;
        this.shippingId = shippingId;
        this.currency = currency;
        this.couponCode = couponCode;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected CreateCartResponse doInBackground(Void... voids) {
        Map<String, String> data = getData();
        data.put("tee_id", teeId);
        data.put("email", email);
        data.put("phone", phone);
        data.put("name", name);
        data.put("address", address);
        data.put("address2", address2);
        data.put("city", city);
        data.put("state", state);
        data.put("shipping_country", shippingCountry);
        data.put("shipping_country_code", shippingCountryCode);
        data.put("zip_code", zipCode);
        // Truncates rather than rounds to two decimals. For example, 12.345f gives 1234.5, floor
        // gives 1234.0, and the result is 12.34. A whole price such as 12f is sent as "12.0".
        data.put("price", String.valueOf(Math.floor(price * 100) / 100));
        data.put("price_id", String.valueOf(priceId));
        data.put("shipping_id", String.valueOf(shippingId));
        data.put("currency", currency);
        // With no code, the coupon_code field is left out of the request entirely.
        if (couponCode != null) {
            data.put("coupon_code", couponCode);
        }
        try {
            String result = NetworkHelper.sendMultipartRequest(
                    "https://api.printshop.example/v1/sdk/carts/new", getHeaders(), data, null
            );
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                // Missing keys do not throw here: optBoolean gives false and optDouble gives NaN,
                // so a reply without checkout_amount yields a NaN amount.
                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("message");
                boolean error = jsonObject.optBoolean("error");
                String cartId = jsonObject.optString("shopping_cart_id");
                float checkoutAmount = (float) jsonObject.optDouble("checkout_amount");
                return new CreateCartResponse(success, error, message, cartId, checkoutAmount);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on a null reply, an IOException or unparsable JSON. Because success is false,
        // onPostExecute routes this response to requestFailed with this message.
        return new CreateCartResponse(false, false, "Error in loading data", null, 0);
    }

    @Override
    protected void onPostExecute(CreateCartResponse response) {
        CreateCartRequestListener createCartRequestListener = listener.get();
        if (createCartRequestListener != null) {
            // Only the success flag picks the branch; the error flag is not checked.
            if (response.isSuccess()) {
                createCartRequestListener.requestCompleted(response);
            } else {
                createCartRequestListener.requestFailed(response.getMessage());
            }
        }
    }

    public interface CreateCartRequestListener {
        void requestCompleted(CreateCartResponse response);

        void requestFailed(String message);
    }
}
