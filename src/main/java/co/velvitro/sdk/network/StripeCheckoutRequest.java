/*
 * Pays for a cart with a Stripe card token. `doInBackground` posts the cart id and token to the
 * Stripe checkout endpoint and builds a `CheckoutResponse` from the JSON reply, adding the amount
 * given at construction. `onPostExecute` passes the response to `requestCompleted` or
 * `requestFailed` on the UI thread, but only while the weakly held listener is still reachable.
 */
package co.velvitro.sdk.network;

import android.os.AsyncTask;

import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StripeCheckoutRequest extends AsyncTask<Void, Void, CheckoutResponse> {

    private final String cartId;
    /**
     * Sent to the server as the `card_token` field.
     */
    private final String tokenId;
    private final float checkoutAmount;
    private final WeakReference<StripeCheckoutRequestListener> listener;

    public StripeCheckoutRequest(String cartId, String tokenId, float checkoutAmount, StripeCheckoutRequestListener listener) {
        this.cartId = cartId;
        this.tokenId = tokenId;
        this.checkoutAmount = checkoutAmount;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected CheckoutResponse doInBackground(Void... arg) {
        Map<String, String> data = new HashMap<>();
        // Unlike the free checkout, the cart id is put in as is, so a null id stays null in the
        // form data.
        data.put("shopping_cart_id", cartId);
        data.put("card_token", tokenId);

        try {
            String result = NetworkHelper.sendMultipartRequest("https://api.shop.example/v1/sdk/carts/stripe_checkout", data, null);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);

                // Missing keys become false or "" rather than throwing; only text that is not JSON
                // falls through to the error response.
                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("message");
                String teeId = jsonObject.optString("tee_id");
                String orderId = jsonObject.optString("order_id");
                String address = jsonObject.optString("address");
                boolean error = jsonObject.optBoolean("error");

                // The amount comes from the constructor, not from the server, and is carried back
                // to the listener unchanged.
                return new CheckoutResponse(success, error, message, teeId, orderId, address, checkoutAmount);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Covers a null reply and I/O or parse failures, with amount 0. Because `success` is
        // false, the listener receives `requestFailed` with this message.
        return new CheckoutResponse(false, false, "Error in loading data", null, null, null, 0);
    }

    @Override
    protected void onPostExecute(CheckoutResponse response) {
        StripeCheckoutRequestListener stripeCheckoutRequestListener = listener.get();
        if (stripeCheckoutRequestListener != null) {
            // Only `success` chooses the callback; the `error` flag is left in the response for
            // the listener.
            if (response.isSuccess())
                stripeCheckoutRequestListener.requestCompleted(response);
            else
                stripeCheckoutRequestListener.requestFailed(response.getMessage());
        }
    }

    public interface StripeCheckoutRequestListener {

        void requestCompleted(CheckoutResponse response);

        void requestFailed(String message);
    }

}
