/*
 * Flattens a two-level JSON object, color id then cloth id then clothing data, into one list of
 * Clothing objects sorted by getId(). Both keys are parsed as integers and passed to the
 * constructor along with the id field inside each entry.
 */
package co.velvitro.sdk.handler;

import android.graphics.RectF;

import co.velvitro.sdk.model.Clothing;
import co.velvitro.shared.model.Cloth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClothingsHandler {
	
	public static ArrayList<Cloth> parse(JSONObject jsonObject) throws JSONException {
		ArrayList<Cloth> cloths = new ArrayList<Cloth>();
		Iterator<?> colorIDs = jsonObject.keys();
		
		while( colorIDs.hasNext() ){
			String colorID = (String)colorIDs.next();
			JSONObject clothings = jsonObject.getJSONObject(colorID);
			Iterator<?> clothIds = clothings.keys();
			
			while(clothIds.hasNext()) {
				String clothID = (String)clothIds.next();
				JSONObject clothing = clothings.getJSONObject(clothID);
				int id = clothing.getInt("id");
				// model_filter_image and model_image are both required, and getString throws
				// JSONException if either one is missing.
				String modelImage = clothing.getString("model_filter_image");
				String tShirtImage = clothing.getString("model_image");
				// model_canvas is optional. When present it is read as x, y, width, height and
				// turned into left, top, right, bottom, so [10, 20, 100, 50] becomes RectF(10, 20,
				// 110, 70). When absent the rectangle passed on is null.
				JSONArray modelCanvas = clothing.optJSONArray("model_canvas");
				Cloth cloth = new Clothing(id,
						Integer.parseInt(colorID),
						Integer.parseInt(clothID),
						modelCanvas == null ? null : new RectF((float)modelCanvas.getDouble(0), (float)modelCanvas.getDouble(1), (float)(modelCanvas.getDouble(0) + modelCanvas.getDouble(2)), (float)(modelCanvas.getDouble(1) + modelCanvas.getDouble(3))), 
						tShirtImage,
						modelImage);
				cloths.add(cloth);
			}
		}
		
		Collections.sort(cloths, new Comparator<Cloth>() {
            @Override
            public int compare(Cloth lhs, Cloth rhs) {
                return lhs.getId()-rhs.getId();
            }
        });
		
		return cloths;
	}
	
}
