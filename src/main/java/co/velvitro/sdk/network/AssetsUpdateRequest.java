/*
 * Asks the asset update endpoint about the locally held style, price, clothing and tstream
 * versions. `doInBackground` posts the four version numbers as a multipart form and maps the JSON
 * reply into an `AssetsUpdateResponse`. `onPostExecute` then runs on the UI thread and calls
 * `requestCompleted` when `success` is true, or `requestFailed` with the message otherwise. The
 * listener is held weakly, so a pending task does not keep it alive; if it has been collected, the
 * result is dropped.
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

public class AssetsUpdateRequest extends AsyncTask<Void, Void, AssetsUpdateResponse> {

    private final int styleVersion;
    private final int priceVersion;
    private final int clothingVersion;
    private final int tstreamVersion;
    /**
     * A weak reference, so a finished screen acting as listener can be garbage-collected while the
     * request is still running.
     */
    private final WeakReference<AssetsUpdateRequestListener> listener;

    public AssetsUpdateRequest(int styleVersion, int priceVersion, int clothingVersion, int tstreamVersion,
                                     AssetsUpdateRequestListener listener) {
        this.styleVersion = styleVersion;
        this.priceVersion = priceVersion;
        this.clothingVersion = clothingVersion;
        this.tstreamVersion = tstreamVersion;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected AssetsUpdateResponse doInBackground(Void... params) {
        // Versions are sent as decimal strings, so a version of 3 is sent as "3".
        Map<String, String> data = new HashMap<>();
        data.put("style_version", String.valueOf(styleVersion));
        data.put("price_version", String.valueOf(priceVersion));
        data.put("clothing_version", String.valueOf(clothingVersion));
        data.put("tstream_version", String.valueOf(tstreamVersion));

        try {
            String result = NetworkHelper.sendMultipartRequest("https://api.shop.example/v1/assets/update", data, null);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);

                // The `opt` getters return false, 0 or "" for missing keys instead of throwing. A
                // partial reply therefore still becomes a response, and a `JSONException` can only
                // come from text that is not a JSON object.
                boolean success = jsonObject.optBoolean("success");
                boolean upToDate = jsonObject.optBoolean("up_to_date");
                String message = jsonObject.optString("message");
                String clothingData = jsonObject.optString("clothing_data");
                // This local shadows the field and holds the version reported by the server, not
                // the one that was sent.
                int clothingVersion = jsonObject.optInt("clothing_version");
                boolean error = jsonObject.optBoolean("error");

                return new AssetsUpdateResponse(success, error, message, upToDate, clothingVersion, clothingData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the helper returns null or when I/O or parsing fails. Because `success` is
        // false here, the listener receives `requestFailed` with this message.
        return new AssetsUpdateResponse(false, false, "Error in loading data", false, 0, null);
    }

    @Override
    protected void onPostExecute(AssetsUpdateResponse response) {
        AssetsUpdateRequestListener assetsUpdateRequestListener = listener.get();
        if (assetsUpdateRequestListener != null) {
            // Only `success` selects the callback. The `error` and `up_to_date` flags are left for
            // the listener to read from the response.
            if (response.isSuccess())
                assetsUpdateRequestListener.requestCompleted(response);
            else
                assetsUpdateRequestListener.requestFailed(response.getMessage());
        }
    }

    public interface AssetsUpdateRequestListener {

        void requestCompleted(AssetsUpdateResponse response);

        void requestFailed(String message);
    }
}
