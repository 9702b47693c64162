/*
 * Asks the server, off the main thread, whether the locally held clothing, price and tier data are
 * current by sending the version number of each. The reply's up-to-date flag, versions and raw
 * data strings are packed into a DownloadUpdateResponse. onPostExecute hands that response to the
 * listener's requestCompleted when success is true, and otherwise to requestFailed.
 */
package co.velvitro.sdk.network;

import android.content.Context;

import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAssetsRequest extends BaseRequest<Void, Void, DownloadUpdateResponse> {

    private final int priceVersion;
    private final int clothingVersion;
    private final int tierVersion;
    private final WeakReference<AssetsUpdateRequestListener> listener;

    public DownloadAssetsRequest(Context context, String affiliate, int priceVersion, int clothingVersion, int tierVersion,
                                 AssetsUpdateRequestListener listener) {
        super(context, affiliate);
        this.priceVersion = priceVersion;
        this.clothingVersion = clothingVersion;
        this.tierVersion = tierVersion;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected DownloadUpdateResponse doInBackground(Void... voids) {
        Map<String, String> data = getData();
        // The three versions go as decimal strings, next to the locale and affiliate fields from
        // getData.
        data.put("price_version", String.valueOf(priceVersion));
        data.put("clothing_version", String.valueOf(clothingVersion));
        data.put("tier_version", String.valueOf(tierVersion));
        try {
            String result = NetworkHelper.sendMultipartRequest(
                    "https://api.printshop.example/v1/sdk/assets", getHeaders(), data, null
            );
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                boolean upToDate = jsonObject.optBoolean("up_to_date");
                String message = jsonObject.optString("message");
                // The data blocks are passed on as raw strings and are not parsed here.
                String clothingData = jsonObject.optString("clothing_data");
                String priceData = jsonObject.optString("price_data");
                String tierData = jsonObject.optString("tier_data");
                // These locals shadow the fields: they hold the server's versions, not the ones
                // sent. optInt gives 0 when a version key is missing.
                int clothingVersion = jsonObject.optInt("clothing_version");
                int priceVersion = jsonObject.optInt("price_version");
                int tierVersion = jsonObject.optInt("tier_version");
                boolean error = jsonObject.optBoolean("error");
                return new DownloadUpdateResponse(
                        success, error, message, upToDate, clothingVersion, clothingData,
                        priceVersion, priceData, tierVersion, tierData
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fallback for a null reply, an IOException or bad JSON. Success and upToDate are false,
        // every version is 0 and every data string is null.
        return new DownloadUpdateResponse(
                false, false, "Error in loading data", false, 0, null, 0, null, 0, null
        );
    }

    @Override
    protected void onPostExecute(DownloadUpdateResponse response) {
        AssetsUpdateRequestListener assetsUpdateRequestListener = listener.get();
        if (assetsUpdateRequestListener != null) {
            if (response.isSuccess()) {
                assetsUpdateRequestListener.requestCompleted(response);
            } else {
                assetsUpdateRequestListener.requestFailed(response.getMessage());
            }
        }
    }

    public interface AssetsUpdateRequestListener {
        void requestCompleted(DownloadUpdateResponse response);

        void requestFailed(String message);
    }
}
