/*
 * Parses the catalog JSON on a background thread into colors, categories and clothings, then hands
 * a ParseClothingResult to the listener on the main thread. The top-level object must hold color,
 * clothing and clothing_with_color, and each one goes to its own handler. Null input or a
 * JSONException yields a result whose three lists are null.
 */
package co.velvitro.sdk.handler;

import android.content.Context;
import android.os.AsyncTask;

import co.velvitro.sdk.model.Clothing;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseClothingTask extends AsyncTask<Void, Void, ParseClothingResult> {
 
    private String jsonData;
    /**
     * Held weakly so that a pending task does not keep the listener alive; once the listener is
     * collected, the result is dropped.
     */
    private final WeakReference<ParseClothingTaskListener> listener;
    private final Context context;
 
    public ParseClothingTask(Context context, String jsonData, ParseClothingTaskListener listener) {
        this.jsonData = jsonData;
        // Only the application context is kept, so the task never holds an Activity while it runs;
        // ClothCategoriesHandler reads the locale from it.
        this.context = context.getApplicationContext();
        this.listener = new WeakReference<ParseClothingTask.ParseClothingTaskListener>(listener);
    }
 
    @Override
    protected ParseClothingResult doInBackground(Void... params) {
    	
    	try {
            if (jsonData != null) {
            	JSONObject jsonObject = new JSONObject(jsonData);
            	
            	ArrayList<ClothColor> colors = ColorsHandler.parse(jsonObject.getJSONObject("color"));
            	ArrayList<ClothCategory> categories = ClothCategoriesHandler.parse(context, jsonObject.getJSONObject("clothing"));
            	ArrayList<Cloth> cloths = ClothingsHandler.parse(jsonObject.getJSONObject("clothing_with_color"));
            	
            	for(Cloth cloth : cloths) {
            		// The cast holds because ClothingsHandler builds every entry as a Clothing.
            		Clothing clothing = (Clothing) cloth;
            		clothing.setCanvasImage(clothing.getCanvasImage());
            		clothing.setTeeImage(clothing.getTeeImage());
            	}
            	
            	for (ClothCategory category : categories) {
            		category.setIconImage(category.getIconImage());
            	}
            	
            	
            	return new ParseClothingResult(colors, categories, cloths);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when jsonData is null or a JSONException was caught; only JSONException is
        // caught here.
        return new ParseClothingResult(null, null, null);
        
    }
    
    @Override
    protected void onPostExecute(ParseClothingResult response) {
    	ParseClothingTaskListener parseClothingTaskListener = listener.get();
        if(parseClothingTaskListener != null) {
        	parseClothingTaskListener.parseCompleted(response);
        }
    }
    
    public interface ParseClothingTaskListener {
        void parseCompleted(ParseClothingResult result);
    }
 
}
