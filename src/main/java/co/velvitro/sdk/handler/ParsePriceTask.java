/*
 * Parses a JSON array of prices on a background thread with PriceHandler and delivers the sorted
 * list to a weakly held listener on the main thread.
 */
package co.velvitro.sdk.handler;

import android.os.AsyncTask;

import co.velvitro.shared.model.Price;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ParsePriceTask extends AsyncTask<Void, Void, List<Price>> {
 
	private String jsonData;
    private final WeakReference<ParsePriceTaskListener> listener;
 
    public ParsePriceTask(String jsonData, ParsePriceTaskListener listener) {
        this.jsonData = jsonData;
        this.listener = new WeakReference<ParsePriceTaskListener>(listener);
    }
 
    @Override
    protected List<Price> doInBackground(Void... params) {
        try {
            if (jsonData != null) {
            	return PriceHandler.parse(new JSONArray(jsonData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null input or malformed JSON yields an empty list rather than null.
        // Collections.emptyList is immutable, so a listener must not add to it.
        return Collections.emptyList();
    }
    
    @Override
    protected void onPostExecute(List<Price> response) {
        // Null once the listener has been garbage collected, and the result is then discarded.
        ParsePriceTaskListener listener = this.listener.get();
        if(listener != null) {
        	listener.parseCompleted(response);
        }
    }
    
    public interface ParsePriceTaskListener {
        void parseCompleted(List<Price> priceResponse);
    }
    
}
