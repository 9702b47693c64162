/*
 * Parses a JSON object of tier prices per currency on a background thread with TiersHandler, and
 * passes the tier map to a weakly held listener on the main thread.
 */
package co.velvitro.sdk.handler;

import android.os.AsyncTask;

import co.velvitro.shared.model.Tier;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseTiersTask extends AsyncTask<Void, Void, Map<String, Tier>> {
 
	private String jsonData;
    private final WeakReference<ParseTiersTaskListener> listener;
 
    public ParseTiersTask(String jsonData, ParseTiersTaskListener listener) {
        this.jsonData = jsonData;
        this.listener = new WeakReference<ParseTiersTaskListener>(listener);
    }
 
    @Override
    protected Map<String, Tier> doInBackground(Void... params) {
        try {
            if (jsonData != null) {
            	return TiersHandler.parse(new JSONObject(jsonData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null input or malformed JSON yields an empty, immutable map rather than null, so
        // listeners can iterate it without a null check but cannot modify it.
        return Collections.emptyMap();
    }
    
    @Override
    protected void onPostExecute(Map<String, Tier> response) {
    	// The listener is held weakly; once it is collected, the parsed map is dropped without
    	// notice.
    	ParseTiersTaskListener parseTiersTaskListener = listener.get();
        if(parseTiersTaskListener != null) {
        	parseTiersTaskListener.parseCompleted(response);
        }
    }
    
    public interface ParseTiersTaskListener {
        void parseCompleted(Map<String, Tier> response);
    }
    
}
