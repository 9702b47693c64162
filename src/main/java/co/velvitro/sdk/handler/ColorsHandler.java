/*
 * Parses a JSON object keyed by numeric color id into ClothColor objects sorted by ascending id.
 */
package co.velvitro.sdk.handler;

import android.graphics.Color;

import co.velvitro.shared.model.ClothColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorsHandler {
	
	public static ArrayList<ClothColor> parse(JSONObject jsonObject) throws JSONException {
		ArrayList<ClothColor> colors = new ArrayList<ClothColor>();
		Iterator<?> keys = jsonObject.keys();
		
		while( keys.hasNext() ){
			String id = (String)keys.next();
			JSONObject colorData = jsonObject.getJSONObject(id);
			String colorCode = colorData.getString("color_code");
			String name = colorData.getString("name");
			// color_code is stored without a hash sign, so one is added before Color.parseColor;
			// FF0000 becomes #FF0000, an opaque red int. A code that parseColor rejects throws
			// IllegalArgumentException.
			ClothColor color = new ClothColor(Integer.parseInt(id), name, Color.parseColor("#" + colorCode));

			colors.add(color);
		}
		
		Collections.sort(colors, new Comparator<ClothColor>() {
            @Override
            public int compare(ClothColor lhs, ClothColor rhs) {
                return lhs.getId()-rhs.getId();
            }
        });
		
		return colors;
	}
	
}
