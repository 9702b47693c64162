/*
 * Uploads a design in the background. It sends the design's settings as form fields and its canvas
 * and original images as file parts in one multipart call, then reads the returned tee id and
 * design string into a SendDesignResponse. onPostExecute reports to the listener on the main
 * thread. Unlike the other requests, its failure callback also receives this request object.
 */
package co.velvitro.sdk.network;

import android.content.Context;

import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDesignRequest extends BaseRequest<Void, Void, SendDesignResponse> {

    private final String dataSet;
    private final int styleId;
    private final int designType;
    private final int aPrivate;
    private final String canvasImage;
    private final String originalImage;
    private final int colorId;
    private final int clothingId;
    private final String detail;
    private final WeakReference<SendDesignRequestListener> listener;

    public SendDesignRequest(Context context, String affiliate, String dataSet, int styleId, int designType,
                             int aPrivate, String canvasImage, String originalImage, int colorId, int clothingId,
                             String detail, SendDesignRequestListener listener) {
        super(context, affiliate);
        this.dataSet = dataSet;
        this.styleId = styleId;
        this.designType = designType;
        this.aPrivate = aPrivate;
        this.canvasImage = canvasImage;
        this.originalImage = originalImage;
        this.colorId = colorId;
        this.clothingId = clothingId;
        this.detail = detail;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected SendDesignResponse doInBackground(Void... voids) {
        Map<String, String> data = getData();
        data.put("dataset", dataSet);
        data.put("style_id", String.valueOf(styleId));
        data.put("design_type", String.valueOf(designType));
        // Int settings go as decimal strings, e.g. a private value of 1 is sent as "1".
        data.put("private", String.valueOf(aPrivate));
        data.put("color_id", String.valueOf(colorId));
        data.put("clothing_id", String.valueOf(clothingId));
        data.put("detail", detail);
        // Both image values go in a separate map that NetworkHelper receives as its files
        // argument; the other requests pass null there.
        Map<String, String> files = new HashMap<>();
        files.put("canvas_image", canvasImage);
        files.put("original_image", originalImage);
        try {
            String result = NetworkHelper.sendMultipartRequest(
                    "https://api.printshop.example/v1/designs/sdk_design", getHeaders(), data, files
            );
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("message");
                boolean error = jsonObject.optBoolean("error");
                // A reply lacking tee_id or design does not throw: optString supplies a default
                // and the response is built anyway.
                String teeId = jsonObject.optString("tee_id");
                String design = jsonObject.optString("design");
                return new SendDesignResponse(success, error, message, teeId, design);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fallback for a null reply, an IOException or a JSONException. Its message differs from
        // the one the other requests use.
        return new SendDesignResponse(false, false, "Cannot connect server", null, null);
    }

    @Override
    protected void onPostExecute(SendDesignResponse response) {
        SendDesignRequestListener sendDesignRequestListener = listener.get();
        if (sendDesignRequestListener != null) {
            if (response.isSuccess()) {
                sendDesignRequestListener.requestCompleted(response);
            } else {
                // Passes this request along with the message. An AsyncTask cannot be executed
                // twice, so a retry needs a new SendDesignRequest.
                sendDesignRequestListener.requestFailed(this, response.getMessage());
            }
        }
    }

    public interface SendDesignRequestListener {
        void requestCompleted(SendDesignResponse response);

        void requestFailed(SendDesignRequest request, String message);
    }
}
