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
			JSONObject colorData = jsonObject.getJSONObject(id);
			String iconImage = colorData.getString("icon_image");
			String name = colorData.getString("name");
			
			String nameWidthSuffix = String.format("name_%s", language);
			
			if (colorData.has(nameWidthSuffix)) {
				name = colorData.getString(nameWidthSuffix);
			}
			
			if (name.equals("")) {
				name = colorData.getString("name");
			}
			
			long key = colorData.getLong("clothing_key");
			ClothCategory color = new ClothCategory(Integer.parseInt(id), name, iconImage, key);
			categories.add(color);
		}
		
		Collections.sort(categories, new Comparator<ClothCategory>() {
            @Override
            public int compare(ClothCategory lhs, ClothCategory rhs) {
                return lhs.getId()-rhs.getId();
            }
        });
		
		return categories;
	}
	
}
