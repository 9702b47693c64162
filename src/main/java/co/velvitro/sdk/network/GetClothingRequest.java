/*
 * Downloads clothing catalog JSON from a URL supplied by the caller. It parses the colors, the
 * categories and the clothing-with-color entries through handler classes. It then replaces each
 * image file name with the matching full entry from the reply's `assets` array. Unlike the other
 * requests, it sends a plain request, has a single callback, and passes a response object even on
 * failure, with all three lists null in that case.
 */
package co.velvitro.sdk.network;

import android.os.AsyncTask;

import co.velvitro.sdk.handler.ClothCategoriesHandler;
import co.velvitro.sdk.handler.ClothingsHandler;
import co.velvitro.sdk.handler.ColorsHandler;
import co.velvitro.sdk.model.Clothing;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClothingRequest extends AsyncTask<Void, Void, GetClothingResponse> {

    private String url;
    private final WeakReference<GetClothingJSONRequestListener> listener;

    public GetClothingRequest(String url, GetClothingJSONRequestListener listener) {
        this.url = url;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected GetClothingResponse doInBackground(Void... arg) {
        try {
            String result = NetworkHelper.sendRequest(this.url);

            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);

                // `getJSONObject` and `getJSONArray` throw when a key is missing, so any one
                // absent section makes the whole load return the null-list response.
                ArrayList<ClothColor> colors = ColorsHandler.parse(jsonObject.getJSONObject("color"));
                ArrayList<ClothCategory> categories = ClothCategoriesHandler.parse(jsonObject.getJSONObject("clothing"));
                ArrayList<Cloth> cloths = ClothingsHandler.parse(jsonObject.getJSONObject("clothing_with_color"));

                JSONArray assets = jsonObject.getJSONArray("assets");
                for (Cloth cloth: cloths) {
                    // `ClothingsHandler.parse` must return `Clothing` objects for this cast to
                    // hold.
                    Clothing clothing = (Clothing) cloth;
                    // Names are replaced in place on the parsed objects. A name with no matching
                    // asset becomes null.
                    clothing.setCanvasImage(convertFileNameToUrl(assets, clothing.getCanvasImage()));
                    clothing.setTeeImage(convertFileNameToUrl(assets, clothing.getTeeImage()));
                }
                for (ClothCategory category: categories) {
                    category.setIconImage(convertFileNameToUrl(assets, category.getIconImage()));
                }

                return new GetClothingResponse(colors, categories, cloths);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new GetClothingResponse(null, null, null);
    }

    /**
     * Scans linearly, and the first asset that ends with the file name wins. For example, with
     * ".../dark_red.png" listed before ".../red.png", the name "red.png" resolves to the dark_red
     * entry. Returns null when nothing matches.
     */
    private String convertFileNameToUrl(JSONArray assets, String fileName) {
        for (int i = 0; i < assets.length(); i++) {
            String asset = assets.optString(i);
            if (asset.endsWith(fileName))
                return asset;
        }
        return null;
    }

    @Override
    protected void onPostExecute(GetClothingResponse response) {
        GetClothingJSONRequestListener getClothingJSONRequestListener = listener.get();
        // Called for failures too, so the listener has to check the lists for null.
        if (getClothingJSONRequestListener != null)
            getClothingJSONRequestListener.requestCompleted(response);
    }

    public interface GetClothingJSONRequestListener {

        void requestCompleted(GetClothingResponse response);
    }
}
