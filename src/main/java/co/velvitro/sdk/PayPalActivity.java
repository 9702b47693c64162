/*
 * Runs a PayPal checkout inside a WebView. `newIntent` packs country, locale, cart and checkout
 * amount as extras, and `onCreate` reads them back and loads the shop's PayPal redirect page with
 * the first three as query parameters. A `WebViewClient` watches each navigation. Reaching the
 * success URL copies `order_id`, `tee_id` and `address` from that URL, plus the amount from the
 * launching intent, into a `RESULT_OK` result. Reaching the error URL, or any load error, finishes
 * the activity without calling `setResult`.
 */
package co.velvitro.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

public class PayPalActivity extends BaseActivity {

    private String country;
    private String locale;

    /**
     * The extra keys must match the ones read in `onCreate` and in the success handler. The
     * checkout amount is only carried through to the result and is never sent to the page.
     */
    public static Intent newIntent(Context context, String country, String locale,
                                   String cart, float checkoutAmount) {
        Intent intent = new Intent(context, PayPalActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("locale", locale);
        intent.putExtra("cart", cart);
        intent.putExtra("checkoutAmount", checkoutAmount);
        return intent;
    }

    /**
     * The result is appended directly after "?sdk=1", so each parameter starts with "&". Every
     * value is URL-encoded as UTF-8, so a cart value "a b" is sent as "a+b". If an `encode` call
     * throws, the parameters built before it are kept and the remaining ones are dropped.
     */
    private String getQueryString(String cart) {
        String queryStr = "";
        try {
            queryStr = queryStr + "&country=" + URLEncoder.encode(country, "utf-8");
            queryStr = queryStr + "&locale=" + URLEncoder.encode(locale, "utf-8");
            queryStr = queryStr + "&cart=" + URLEncoder.encode(cart, "utf-8");
            // The success and cancel URLs must keep the same prefixes that
            // `shouldOverrideUrlLoading` checks, or the final redirect will not be intercepted.
            queryStr = queryStr + "&success_url=" + URLEncoder.encode("https://shop.example/success", "utf-8");
            queryStr = queryStr + "&cancel_url=" + URLEncoder.encode("https://shop.example/error", "utf-8");
        } catch (Exception e ) {

        }
        return queryStr;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at runtime, so a layout named `co_velvitro_sdk_paypal`
        // must exist in the app package.
        setContentView(getResources().getIdentifier("co_velvitro_sdk_paypal", "layout", getPackageName()));

        // `args` is final because the `WebViewClient` reads `checkoutAmount` from it later, when
        // the success URL is reached.
        final Bundle args = getIntent().getExtras();
        // Country and locale are stored in fields because `getQueryString` reads them from there
        // rather than from parameters.
        this.country = args.getString("country");
        this.locale = args.getString("locale");
        String cart = args.getString("cart");

        WebView webView = (WebView) findViewById(findResourceId("web_view"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix match accepts any query string after the URL. Returning true stops
                // the WebView from loading the shop page itself.
                if (url.startsWith("https://shop.example/error")) {
                    PayPalActivity.this.cancel();
                    return true;
                }

                if (url.startsWith("https://shop.example/success")) {
                    // `getQueryParameter` gives null for any of the three keys that is absent, and
                    // that null is put into the result as is.
                    Uri uri = Uri.parse(url);

                    Bundle result = new Bundle();
                    result.putString("order_id", uri.getQueryParameter("order_id"));
                    result.putString("tee_id", uri.getQueryParameter("tee_id"));
                    result.putString("address", uri.getQueryParameter("address"));
                    // The amount comes from the launching intent, not from the URL, so the page
                    // cannot change it.
                    result.putFloat("checkoutAmount", args.getFloat("checkoutAmount"));

                    PayPalActivity.this.success(result);
                    return true;
                }
                // Any URL other than the two shop URLs is left for the WebView to load normally.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error on any page ends the flow the same way as the cancel URL.
                PayPalActivity.this.cancel();
            }
        });

        webView.loadUrl("https://shop.example/carts/redirect/paypal/?sdk=1" + getQueryString(cart));
    }

    /**
     * Finishing without `setResult` leaves the caller whatever result the activity held by
     * default.
     */
    private void cancel() {
        finish();
    }

    /**
     * Hands the collected order data back to the caller with `RESULT_OK` and closes the screen.
     */
    private void success(Bundle data) {
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);

        finish();
    }
}
