/*
 * Turns a JSON object keyed by numeric category id into ClothCategory objects sorted by id,
 * picking each display name from the device's current locale. Each entry needs icon_image, name
 * and clothing_key, and a missing one throws JSONException.
 */
package co.velvitro.sdk.handler;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import co.velvitro.shared.model.ClothCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClothCategoriesHandler {
	
	public static ArrayList<ClothCategory> parse(Context context, JSONObject jsonObject) throws JSONException {
		ArrayList<ClothCategory> categories = new ArrayList<ClothCategory>();
		Iterator<?> keys = jsonObject.keys();
		
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		Locale locale = conf.locale;
		
		String language = null;
		
		// Chinese is split by script rather than language alone: zh with country TW selects
		// zh_hant, and any other zh locale selects zh_hans. All other locales use the bare
		// language code, so English looks up name_en.
		if (locale.getLanguage().equals("zh")) {
			if (locale.getCountry().equals("TW")) {
				language = "zh_hant";
			} else {
				language = "zh_hans";
			}
		} else {
			language = locale.getLanguage();
		}
		
		while( keys.hasNext() ){
			String id = (String)keys.next();
			JSONObject categoryData = jsonObject.getJSONObject(id);
			String iconImage = categoryData.getString("icon_image");
			String name = categoryData.getString("name");
			
			String nameWithSuffix = String.format("name_%s", language);
			
			// When the localized key is absent, the default taken from name stays in place.
			if (categoryData.has(nameWithSuffix)) {
				name = categoryData.getString(nameWithSuffix);
			}
			
			// A localized key that exists but holds an empty string also falls back to the default
			// name.
			if (name.equals("")) {
				name = categoryData.getString("name");
			}
			
			long key = categoryData.getLong("clothing_key");
			// The JSON key itself is the id, so a key that is not numeric makes Integer.parseInt
			// throw NumberFormatException rather than JSONException.
			ClothCategory category = new ClothCategory(Integer.parseInt(id), name, iconImage, key);
			categories.add(category);
		}
		
		// JSONObject gives its keys in no defined order, so sorting yields a predictable ascending
		// id order.
		Collections.sort(categories, new Comparator<ClothCategory>() {
            @Override
            public int compare(ClothCategory lhs, ClothCategory rhs) {
                return lhs.getId()-rhs.getId();
            }
        });
		
		return categories;
	}
	
}
