/*
 * Stand-in for the analytics service, which is not rebuilt here: it writes each screen and
 * transaction hit that BaseActivity hands it to the log, and sends nothing anywhere.
 */
package co.velvitro.stubs;

import android.util.Log;

public class AnalyticsTracker {

    private static final String TAG = "VelvitroAnalytics";

    public static void sendScreen(String path) {
        Log.i(TAG, "screen " + path);
    }

    public static void sendTransaction(String orderId, String affiliation, float revenue, float shipping,
                                       String currency) {
        Log.i(TAG, String.format("transaction %s affiliation=%s revenue=%s shipping=%s currency=%s",
                orderId, affiliation, revenue, shipping, currency));
    }
}
