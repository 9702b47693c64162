/*
 * Completes checkout for a cart without payment details. `doInBackground` posts the cart id to the
 * free checkout endpoint and builds a `CheckoutResponse` from the JSON reply, attaching the amount
 * given at construction. `onPostExecute` passes the response to `requestCompleted` or
 * `requestFailed` on the UI thread. If the weakly held listener has already been collected, the
 * response is discarded.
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

public class FreeCheckoutRequest extends AsyncTask<Void, Void, CheckoutResponse> {

    private final String cartId;
    private final float checkoutAmount;
    /**
     * Held weakly so the request does not keep its caller alive; a collected listener simply
     * receives nothing.
     */
    private final WeakReference<FreeCheckoutRequestListener> listener;

    public FreeCheckoutRequest(String cartId, float checkoutAmount, FreeCheckoutRequestListener listener) {
        this.cartId = cartId;
        this.checkoutAmount = checkoutAmount;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected CheckoutResponse doInBackground(Void... arg) {
        Map<String, String> data = new HashMap<>();
        // `String.valueOf` turns a null cart id into the text "null" rather than leaving the value
        // null.
        data.put("shopping_cart_id", String.valueOf(cartId));

        try {
            String result = NetworkHelper.sendMultipartRequest("https://api.shop.example/v1/sdk/carts/free_checkout", data, null);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);

                // Missing keys give false or "" instead of throwing, so only text that is not JSON
                // falls through to the error response.
                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("message");
                String teeId = jsonObject.optString("tee_id");
                String orderId = jsonObject.optString("order_id");
                String address = jsonObject.optString("address");
                boolean error = jsonObject.optBoolean("error");

                // The amount is passed through unchanged from the constructor; the server reply
                // does not supply it.
                return new CheckoutResponse(success, error, message, teeId, orderId, address, checkoutAmount);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Covers a null reply and I/O or parse failures. `success` is false, so the listener
        // receives `requestFailed` with this message.
        return new CheckoutResponse(false, false, "Error in loading data", null, null, null, 0);
    }

    @Override
    protected void onPostExecute(CheckoutResponse response) {
        FreeCheckoutRequestListener freeCheckoutRequestListener = listener.get();
        if (freeCheckoutRequestListener != null) {
            // Only `success` chooses the callback; the `error` flag stays in the response for the
            // listener to read.
            if (response.isSuccess())
                freeCheckoutRequestListener.requestCompleted(response);
            else
                freeCheckoutRequestListener.requestFailed(response.getMessage());
        }
    }

    public interface FreeCheckoutRequestListener {

        void requestCompleted(CheckoutResponse response);

        void requestFailed(String message);
    }

}
