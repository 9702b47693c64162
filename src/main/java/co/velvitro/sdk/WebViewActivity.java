/*
 * Shows a URL in a WebView, with optional zoom, a blocking progress dialog and an FAQ mode. In FAQ
 * mode the page loads hidden with JavaScript on. After an http(s) page finishes, injected script
 * keeps only the page's .flatpage element and sends the resulting HTML to the "droid" bridge. The
 * bridge reloads that HTML as local data and reveals the WebView two seconds later. The progress
 * dialog field is shared by onCreate, the page-finished callbacks and onDestroy.
 */
package co.velvitro.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends BaseActivity {

    private final static String EXTRA_URL = "co.velvitro.sdk.EXTRA_URL";
    private final static String EXTRA_TITLE = "co.velvitro.sdk.EXTRA_TITLE";
    private final static String EXTRA_FAQ = "co.velvitro.sdk.EXTRA_FAQ";
    private final static String EXTRA_ZOOM = "co.velvitro.sdk.EXTRA_ZOOM";
    private final static String EXTRA_SHOW_LOADING = "co.velvitro.sdk.EXTRA_SHOW_LOADING";
    private WebView webView;
    private ProgressDialog mProgressDialog;

    /**
     * The extra keys are private, so callers set these options through this factory; onCreate
     * treats a missing boolean as false.
     */
    public static Intent newIntent(Context context, String title, String url, boolean zoom, boolean faq, boolean showLoading) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FAQ, faq);
        intent.putExtra(EXTRA_ZOOM, zoom);
        intent.putExtra(EXTRA_SHOW_LOADING, showLoading);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = this.getResources().getIdentifier("co_velvitro_sdk_web_view", "layout", this.getPackageName());
        this.setContentView(resId);

        WebView webView = (WebView) this.findViewById(this.findResourceId("web_view"));
        this.webView = webView;

        // Zoom mode lays the page out at its full width scaled to fit the screen, with pinch and
        // built-in zoom controls.
        boolean zoom = this.getIntent().getBooleanExtra(EXTRA_ZOOM, false);
        if (zoom) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
        }

        boolean showLoading = this.getIntent().getBooleanExtra(EXTRA_SHOW_LOADING, false);
        // Because the dialog is not cancelable, back presses and outside touches cannot close it.
        // It closes only when a page finishes loading or the activity is destroyed.
        if (showLoading) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        boolean faq = this.getIntent().getBooleanExtra(EXTRA_FAQ, false);
        if (faq) {
            // The WebView stays invisible so the full original page is not seen before it is
            // reduced.
            webView.setVisibility(View.INVISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // Reduce the page to its .flatpage content and pass the HTML back through the "droid" bridge
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // The http(s) check stops a loop. The reduced HTML is reloaded with a null
                        // base URL, so its own onPageFinished reports a URL that is not http(s),
                        // and no script is injected again.
                        view.loadUrl("javascript:" +
                                "var flatpage = document.querySelector('.flatpage'); flatpage.style.marginTop = '0px';" +
                                "document.body.innerHTML = flatpage.outerHTML;" +
                                "window.droid.print(document.documentElement.innerHTML)");
                    }
                }
            });
            // The name must match window.droid in the injected script; only methods annotated with
            // @JavascriptInterface can be called from the page.
            webView.addJavascriptInterface(new JavaScriptInterface(), "droid");
        } else if (mProgressDialog != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mProgressDialog.dismiss();
                }
            });
        }

        // Loading starts only after the client and the bridge are set, so the first onPageFinished
        // reaches them.
        this.webView.loadUrl(this.getIntent().getExtras().getString(EXTRA_URL));
        this.getActionBar().setTitle(this.getIntent().getExtras().getString(EXTRA_TITLE));
    }

    /**
     * The bridge is called on the WebView's JavaScript thread, not the UI thread, which is why
     * every WebView access here goes through runOnUiThread.
     */
    final class JavaScriptInterface {

        @JavascriptInterface
        public void print(final String html) {
            Log.d("TEST", "html: " + html);
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.this.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            });

            // A background thread waits 2000 ms before making the WebView visible, giving the
            // local HTML time to render; an interrupt only ends the wait early.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                    } catch (InterruptedException ignored) {
                    }

                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewActivity.this.webView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            };
            thread.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window is not left attached when the activity closes
        // before a page finishes.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar's home/up button closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
