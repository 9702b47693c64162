/*
 * Converts a design Style to and from a JSON string. parse reads scalar keys with opt getters, so
 * missing ones fall back to false, an empty string, zero or NaN. It reads the arrays bgColor,
 * imagePosition, customFilterValue, texts, images and imageTranslation element by element.
 * serialize writes the same keys in the same shapes, so a Style survives a round trip. The image
 * rectangle is stored as x, y, width, height, not as its four edges.
 */
package co.velvitro.shared.handler;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import co.velvitro.shared.model.Style;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleHandler {
    public static Style parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Style style = new Style();

        style.setImageHidden(jsonObject.optBoolean("imageHidden"));
        style.setFilter(jsonObject.optString("filter"));

        // parse bgColor
        JSONArray bgColorArray = jsonObject.optJSONArray("bgColor");
        // The four integers are taken as alpha, red, green, blue, which is the order both
        // Color.argb and serialize use.
        style.setBgColor(
                Color.argb(
                        bgColorArray.getInt(0),
                        bgColorArray.getInt(1),
                        bgColorArray.getInt(2),
                        bgColorArray.getInt(3)
                )
        );

        style.setUseCustomFilter(jsonObject.optBoolean("useCustomFilter"));

        // parse image position
        JSONArray imagePositionArray = jsonObject.optJSONArray("imagePosition");
        // The JSON holds x, y, width, height, so right and bottom are found by adding: [10, 20,
        // 100, 50] becomes a rectangle from (10, 20) to (110, 70).
        style.setImagePosition(new RectF(
                (float) imagePositionArray.getDouble(0),
                (float) imagePositionArray.getDouble(1),
                (float) (imagePositionArray.getDouble(0) + imagePositionArray.getDouble(2)),
                (float) (imagePositionArray.getDouble(1) + imagePositionArray.getDouble(3))
        ));
        style.setMask(jsonObject.optString("mask"));
        style.setImageDefault(jsonObject.optString("imageDefault"));
        // parse custom filter
        JSONArray customFilterArray = jsonObject.optJSONArray("customFilterValue");
        ArrayList<Float> customFilterValue = new ArrayList<Float>();
        for(int i = 0; i < customFilterArray.length(); i++) {
            customFilterValue.add((float) customFilterArray.getDouble(i));
        }
        style.setCustomFilterValue(customFilterValue);
        // optDouble yields NaN when the key is absent, so a missing rotation becomes Float.NaN
        // rather than 0.
        style.setImageRotation((float) jsonObject.optDouble("imageRotation"));

        // parse texts
        JSONArray textsArray = jsonObject.optJSONArray("texts");
        ArrayList<String> texts = new ArrayList<String>();
        for(int i = 0; i < textsArray.length(); i++) {
            texts.add(textsArray.getString(i));
        }
        style.setTexts(texts);
        // optInt gives 0 when step or styleId is absent.
        style.setStep(jsonObject.optInt("step"));
        style.setStyleId(jsonObject.optInt("styleId"));

        // parse images
        JSONArray imagesArray = jsonObject.optJSONArray("images");
        ArrayList<String> images = new ArrayList<String>();
        for(int i = 0; i < imagesArray.length(); i++) {
            images.add(imagesArray.getString(i));
        }
        style.setImages(images);
        // A missing scale also becomes NaN, not 1.
        style.setImageScale((float) jsonObject.optDouble("imageScale"));

        // parse image translation
        JSONArray imageTranslationArray = jsonObject.optJSONArray("imageTranslation");
        // Only the first two entries are read, as the x and y offsets.
        style.setImageTranslation(new PointF(
                (float) imageTranslationArray.getDouble(0),
                (float) imageTranslationArray.getDouble(1)
        ));

        return style;
    }

    public static String serialize(Style style) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("imageHidden", style.isImageHidden());
        jsonObject.put("filter", style.getFilter());
        JSONArray color = new JSONArray();
        // Each channel is pulled out of the packed color in the same alpha, red, green, blue order
        // that parse expects.
        color.put(Color.alpha(style.getBgColor()));
        color.put(Color.red(style.getBgColor()));
        color.put(Color.green(style.getBgColor()));
        color.put(Color.blue(style.getBgColor()));
        jsonObject.put("bgColor", color);
        jsonObject.put("useCustomFilter", style.isUseCustomFilter());

        JSONArray position = new JSONArray();
        position.put(style.getImagePosition().left);
        position.put(style.getImagePosition().top);
        // Width and height are written in place of right and bottom, so parse can add them back to
        // left and top.
        position.put(style.getImagePosition().width());
        position.put(style.getImagePosition().height());
        jsonObject.put("imagePosition", position);
        jsonObject.put("mask", style.getMask());
        jsonObject.put("imageDefault", style.getImageDefault());

        // serialize custom filter
        jsonObject.put("customFilterValue", new JSONArray(style.getCustomFilterValue()));

        jsonObject.put("imageRotation", style.getImageRotation());

        // serialize texts
        jsonObject.put("texts", new JSONArray(style.getTexts()));

        jsonObject.put("step", style.getStep());
        jsonObject.put("styleId", style.getStyleId());

        // serialize images
        jsonObject.put("images", new JSONArray(style.getImages()));

        jsonObject.put("imageScale", style.getImageScale());

        // serialize image translation
        JSONArray translation = new JSONArray();

        translation.put(style.getImageTranslation().x);
        translation.put(style.getImageTranslation().y);

        jsonObject.put("imageTranslation", translation);

        // JSONObject.toString produces compact text with no indentation.
        return jsonObject.toString();
    }
}
