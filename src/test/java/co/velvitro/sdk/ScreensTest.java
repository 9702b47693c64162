/*
 * Tests the PayPal, receipt and web page screens and the payment and FAQ dialogs on their own,
 * each started from an intent built by hand under Robolectric, without the shop fixture. The
 * package-level helpers id, text and shown find views by resource name, and the other screen tests
 * share them. Dialogs are read after the main looper has been idled. The receipt tests put one
 * cloth, category, price and tier into the ClothManager singleton before ReceiptActivity starts.
 */
package co.velvitro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import co.velvitro.sdk.fragment.FaqOptionDialogFragment;
import co.velvitro.sdk.fragment.PaymentFragment;
import co.velvitro.sdk.model.Clothing;
import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.model.Tier;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.PaymentUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static int id(Activity activity, String name) {
        // The name is resolved in the activity's own package at run time, and getIdentifier
        // returns 0 when no id has that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static String text(Activity activity, String name) {
        // Reads any TextView's current text as a plain String, so the tests compare the formatted
        // result.
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }

    static boolean shown(Activity activity, String name) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
        return activity.findViewById(id(activity, name)).getVisibility() == View.VISIBLE;
    }

    private static AlertDialog latestDialog() {
        // Idling the main looper first runs pending work, such as the click that opens a dialog,
        // before the latest dialog is taken.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private WebView payPal(PayPalActivity activity) {
        return activity.findViewById(id(activity, "web_view"));
    }

    @Test
    public void payPalLoadsTheRedirectAndReturnsTheOrderOnSuccess() {
        // Any started Activity serves as the context for newIntent, which puts the country,
        // locale, cart and amount into the intent.
        Intent intent = PayPalActivity.newIntent(Robolectric.setupActivity(Activity.class), "US", "en", "cart 7", 12.5f);
        PayPalActivity activity = Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
        WebView webView = payPal(activity);
        // The space in "cart 7" appears as + in the query, the form encoding of a space.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(
                "https://shop.example/carts/redirect/paypal/?sdk=1&country=US&locale=en&cart=cart+7&success_url="));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A PayPal page stays in the web view: the client returns false and the activity keeps
        // running.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.paypal.example/checkout"));
        assertFalse(activity.isFinishing());
        // The success URL is taken over. Its order_id, tee_id and address values become the result
        // extras, with + decoded to a space, along with checkoutAmount from the intent.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "https://shop.example/success?order_id=O1&tee_id=T1&address=1+Main+St"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("O1", result.getStringExtra("order_id"));
        assertEquals("T1", result.getStringExtra("tee_id"));
        assertEquals("1 Main St", result.getStringExtra("address"));
        assertEquals(12.5f, result.getFloatExtra("checkoutAmount", 0), 0);
    }

    @Test
    public void payPalErrorFinishesWithoutAResult() {
        Intent intent = PayPalActivity.newIntent(Robolectric.setupActivity(Activity.class), "US", "en", "7", 1f);
        PayPalActivity activity = Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
        WebView webView = payPal(activity);
        // The error URL is taken over too, but the activity finishes with RESULT_CANCELED and no
        // result intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.example/error"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    private ReceiptActivity receipt(Coupon coupon) {
        // The canvas rectangle spans 233 - 88 = 145 by 296 - 90 = 206, the same size as the canvas
        // bitmap set below.
        Clothing cloth = new Clothing(11, 1, 1, new RectF(88, 90, 233, 296), "tee.png", "canvas.png");
        cloth.setTeeBitmap(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        cloth.setCanvasBitmap(Bitmap.createBitmap(145, 206, Bitmap.Config.ARGB_8888));
        ClothCategory category = new ClothCategory(1, "Classic Tee", "classic.png", 101);
        ClothManager manager = ClothManager.getInstance();
        manager.setClothing(Collections.singletonList(new ClothColor(1, "White", Color.WHITE)),
                Collections.singletonList(category), Collections.singletonList(cloth));
        // The single price entry ties cloth 11 to the basic tier in size M, and the receipt shows
        // that size.
        manager.setPrices(Collections.singletonList(new Price(5, 11, "basic", "M", false)));
        Tier tier = new Tier("basic");
        // The tier holds one amount per currency, so the receipt prices the cloth in the order's
        // currency, EUR, at 18 rather than the USD 20.
        tier.addData("USD", 20f);
        tier.addData("EUR", 18f);
        manager.setTiers(Collections.singletonMap("basic", tier));

        // The order is in EUR, with a total of 21.2 and Express shipping at 5. newIntent takes no
        // affiliate argument, so the affiliate is put on the intent directly.
        Intent intent = ReceiptActivity.newIntent(Robolectric.setupActivity(Activity.class), category, "ORDER-1",
                "1 Main St", new Shipping(2, 5f, "Express", "2 days"), coupon, 21.2f, "EUR",
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "Host App");
        intent.putExtra("extra_affiliate", "host");
        return Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
    }

    @Test
    public void receiptShowsTheOrderAndTheCouponRowsItHas() {
        // Coupon(3f, 10f, 2) must show a 10.0 % rate row, a 3.00 amount row and a shipping
        // discount row equal to the 5.00 shipping.
        ReceiptActivity activity = receipt(new Coupon(3f, 10f, 2));
        assertEquals("Classic Tee", text(activity, "style"));
        assertEquals("M", text(activity, "size"));
        assertEquals("\u20ac18.00", text(activity, "price")); // the order's currency, not the device's
        assertEquals("Express", text(activity, "shipping_type"));
        assertEquals("2 days", text(activity, "description"));
        // Only the end of the total, the amount followed by the currency code, is checked.
        assertTrue(text(activity, "total").matches(".*21\\.20 EUR"));
        assertEquals("ORDER-1", text(activity, "order_id"));
        assertEquals("1 Main St", text(activity, "address"));
        assertEquals("10.0 %off", text(activity, "discount_rate_text"));
        assertTrue(shown(activity, "discount_rate") && shown(activity, "discount_amount"));
        assertTrue(text(activity, "discount_amount_text").contains("3.00"));
        assertTrue(shown(activity, "shipping_discount_row"));
        assertTrue(text(activity, "shipping_discount").contains("5.00"));

        // A coupon of all zeros and no coupon at all must both hide every coupon row, labels
        // included.
        for (Coupon none : new Coupon[]{new Coupon(0f, 0f, 1), null}) {
            activity = receipt(none);
            assertFalse(shown(activity, "discount_rate") || shown(activity, "discount_rate_text"));
            assertFalse(shown(activity, "discount_amount") || shown(activity, "discount_amount_text"));
            assertFalse(shown(activity, "shipping_discount_row"));
        }
    }

    @Test
    public void receiptFinishDialogLeadsBackToOrderDesignOrTheApp() {
        ReceiptActivity activity = receipt(null);
        // Items 0, 1 and 2 lead to OrderActivity, DesignActivity and DesignActivity. Only item 2
        // adds EXTRA_FINISH, which extraFinishFinishesTheScreen shows makes the design screen
        // finish.
        Class<?>[] targets = {OrderActivity.class, DesignActivity.class, DesignActivity.class};
        for (int item = 0; item < 3; item++) {
            // Clicking a list item closes the dialog, so it is opened again each round.
            activity.findViewById(id(activity, "thank_you")).performClick();
            AlertDialog dialog = latestDialog();
            // The label of the third item is built from the app name passed to newIntent.
            assertEquals("Back to Host App", shadowOf(dialog).getItems()[2].toString());
            shadowOf(dialog).clickOnItem(item);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[item].getName(), next.getComponent().getClassName());
            // Exactly these two flags must be set. CLEAR_TOP drops the screens above the target
            // and SINGLE_TOP reuses the target, delivering the intent to its onNewIntent.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
            assertEquals("host", next.getStringExtra("extra_affiliate"));
            assertEquals(item == 2, next.getBooleanExtra("co.velvitro.sdk.EXTRA_FINISH", false));
        }
    }

    @Test
    public void webViewShowsTitleAndUrlWhileLoading() {
        // With these flags the page opens with built-in zoom controls on, and a loading dialog
        // shows until the page finishes.
        Intent intent = WebViewActivity.newIntent(Robolectric.setupActivity(Activity.class), "Size chart",
                "https://shop.example/size_chart", true, false, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(id(activity, "web_view"));
        assertEquals("Size chart", activity.getActionBar().getTitle());
        assertEquals("https://shop.example/size_chart", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
        // The latest dialog is the loading one, and onPageFinished must dismiss it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://shop.example/size_chart");
        assertFalse(loading.isShowing());
    }

    @Test
    public void webViewFaqModeReducesThePageToItsFlatpage() {
        Intent intent = WebViewActivity.newIntent(Robolectric.setupActivity(Activity.class), "FAQ",
                "https://shop.example/faq/ordering/", false, true, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(id(activity, "web_view"));
        // In FAQ mode the web view starts out INVISIBLE while the full page loads.
        assertEquals(View.INVISIBLE, webView.getVisibility());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://shop.example/faq/ordering/");
        // Once the page finishes, the screen loads a javascript: URL that selects the .flatpage
        // element and passes it to window.droid.print.
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("document.querySelector('.flatpage')")
                && script.contains("window.droid.print("));

        // The object registered under the name droid is the bridge the script calls, so calling
        // print directly acts as the page would.
        WebViewActivity.JavaScriptInterface droid =
                (WebViewActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("droid");
        String html = "<div class=\"flatpage\" style=\"color: #333\">100% cotton</div>";
        droid.print(html);
        // The work print starts runs on the main looper, so the looper is idled before the loaded
        // data is read.
        ShadowLooper.idleMainLooper();
        // as it is, not read as percent-encoded data
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // The markup is loaded as data with a base URL and UTF-8 encoding, so its quotes and its %
        // sign reach the web view unchanged.
        assertEquals("UTF-8", shadowOf(webView).getLastLoadDataWithBaseURL().encoding);
    }

    @Test
    public void paymentChoiceIsSavedAndShownWithTheCardOnlyForCreditCard() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PaymentFragment fragment = new PaymentFragment();
        // commitNow attaches the fragment at once, so its view exists for the lookups below.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView paidBy = fragment.getView().findViewById(id(activity, "paid_by"));
        View card = fragment.getView().findViewById(id(activity, "card"));
        // Before any choice is saved, the fragment shows Credit Card, the default from
        // PaymentUtils, with the card field visible.
        assertEquals("Paid by Credit Card", paidBy.getText().toString());
        assertEquals(View.VISIBLE, card.getVisibility());

        // After setAbleToChoose, tapping the paid-by label opens a chooser that lists PayPal,
        // Alipay and Credit Card in that order.
        fragment.setAbleToChoose();
        String[] expected = {"PayPal", "Alipay", "Credit Card"};
        for (int option : new int[]{0, 1, 2}) {
            paidBy.performClick();
            AlertDialog dialog = latestDialog();
            assertEquals(expected[option], shadowOf(dialog).getItems()[option].toString());
            shadowOf(dialog).clickOnItem(option);
            // Each pick is saved through PaymentUtils under its display name and shown as "Paid
            // by" plus that name. The card field is shown only for Credit Card, at index 2, and is
            // GONE otherwise.
            assertEquals(expected[option], PaymentUtils.getPaymentMethod(activity));
            assertEquals("Paid by " + expected[option], paidBy.getText().toString());
            assertEquals(option == 2 ? View.VISIBLE : View.GONE, card.getVisibility());
        }
    }

    @Test
    public void faqOptionGoesToTheListenerByIndex() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FaqOptionDialogFragment fragment = new FaqOptionDialogFragment();
        final int[] chosen = {-1};
        // The listener receives the clicked item's index as which, and the one-element array lets
        // the lambda store it.
        fragment.setListener((dialog, which) -> chosen[0] = which);
        fragment.show(activity.getFragmentManager(), "faq");
        AlertDialog dialog = latestDialog();
        assertEquals("FAQ", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, chosen[0]);
    }
}
