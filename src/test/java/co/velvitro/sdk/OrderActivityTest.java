/*
 * Takes the order screen from the design screen's next through shipping, coupons, payment and the
 * receipt, under Robolectric, against the shop server that ShopFixture runs. startOrder links the
 * two screens. settle follows each step whose answer comes later, such as loading shipping,
 * applying a coupon or sending the order. Results are read as the formatted text of fields, as the
 * intent that was started, or as the latest toast. next returns null when nothing was started.
 */
package co.velvitro.sdk;

import static co.velvitro.sdk.ScreensTest.id;
import static co.velvitro.sdk.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import co.velvitro.sdk.network.GetShippingPricesResponse;
import co.velvitro.shared.model.CountryList;
import co.velvitro.shared.model.Payment;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.utils.PaymentUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends ShopFixture {

    /** The design screen's next, then the order screen it starts, with its shipping loaded. */
    private OrderActivity startOrder() throws Exception {
        DesignActivity design = startDesign();
        // Next on the design screen uploads the design and starts the order screen. That intent
        // carries the tee id and the host extras, so the order screen is built from it rather than
        // from a fresh intent.
        design.findViewById(id(design, "next")).performClick();
        settle();
        Intent intent = shadowOf(design).getNextStartedActivity();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The second settle waits for the shipping prices, so every test starts with them loaded.
        settle();
        return order;
    }

    private void type(Activity activity, String field, String value) {
        ((TextView) activity.findViewById(id(activity, field))).setText(value);
    }

    private void applyCoupon(OrderActivity order, String code) {
        // The code is typed before apply is tapped, which sends it to the server, and settle waits
        // for the answer.
        type(order, "coupon_code", code);
        order.findViewById(id(order, "coupon_code_apply")).performClick();
        settle();
    }

    private void select(OrderActivity order, String spinner, int position) {
        ((Spinner) order.findViewById(id(order, spinner))).setSelection(position);
        // settle lets the selection's listener, and any request it starts, run before the
        // assertions.
        settle();
    }

    /** Fills the delivery fields, with the given email, and taps next. */
    private Intent next(OrderActivity order, String email) {
        // The fixed name, street, city and zip are the parts that assertReceipt expects joined
        // into the address line.
        type(order, "name", "Ann Lee");
        type(order, "email", email);
        type(order, "address1", "1 Main St");
        type(order, "city", "Springfield");
        type(order, "zip_code", "12345");
        order.findViewById(id(order, "next")).performClick();
        settle();
        // Gives null when next started nothing, as when the order is refused.
        return shadowOf(order).getNextStartedActivity();
    }

    private static void assertReceipt(Intent receipt, float total) {
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("orderId").startsWith("order_"));
        // The address joins the name, the street and the city with the zip, then the country the
        // screen selected, here United States (USA).
        assertEquals("Ann Lee, 1 Main St, Springfield 12345, United States (USA)", receipt.getStringExtra("address"));
        assertEquals(total, receipt.getFloatExtra("totalPrice", -1), 1e-4);
        assertEquals("USD", receipt.getStringExtra("currency"));
        assertEquals(1, ((Shipping) receipt.getParcelableExtra("shipping")).getId());
        assertEquals("Host App", receipt.getStringExtra("extra_app_name"));
        assertEquals("host", receipt.getStringExtra("extra_affiliate"));
        assertNotNull(receipt.getParcelableExtra("canvas"));
        // Building the receipt screen from this intent checks that it opens with these extras and
        // shows the same order id.
        ReceiptActivity shown = Robolectric.buildActivity(ReceiptActivity.class, receipt).setup().get();
        assertEquals(receipt.getStringExtra("orderId"), text(shown, "order_id"));
    }

    private static String euros(OrderActivity order, String field) {
        // German currency format puts a no-break space (U+00A0) between the amount and the euro
        // sign, so it is turned into a plain space for comparison.
        return text(order, field).replace('\u00a0', ' ');
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void showsPriceShippingAndTotalInTheCountryAndCurrencyTheServerGave() throws Exception {
        OrderActivity order = startOrder();
        assertEquals("Classic Tee", text(order, "style"));
        assertEquals(3, ((Spinner) order.findViewById(id(order, "sizes"))).getCount());
        assertEquals("Germany", ((Spinner) order.findViewById(id(order, "country"))).getSelectedItem());
        assertEquals("18,00 €", euros(order, "price"));
        assertEquals("7,00 €", euros(order, "shipping_cost"));
        assertEquals("25,00 €", euros(order, "total"));
        select(order, "sizes", 2); // L: the plus tier
        // The plus tier's price is 29 - 7 = 22,00, which is 4 more than the basic 18,00.
        assertEquals("29,00 €", euros(order, "total"));
    }

    @Test
    public void couponChangesTheTotalAndAnUnknownOneShowsTheServersMessage() throws Exception {
        OrderActivity order = startOrder();
        // With the default setup the total starts at $25.00, and TENOFF takes 2 off it.
        assertEquals("$25.00", text(order, "total"));
        applyCoupon(order, "TENOFF");
        assertEquals("$23.00", text(order, "total"));
        // An unknown code leaves the earlier discount in place, so the total stays at $23.00 and
        // the server's message appears as a toast.
        applyCoupon(order, "NOPE");
        assertEquals("The coupon code NOPE is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("$23.00", text(order, "total"));
    }

    @Test
    public void anotherShippingOptionOrCountryChangesTheTotal() throws Exception {
        OrderActivity order = startOrder();
        // Shipping option 1 costs $15.00, so the total is 20 + 15 = 35. The item price of 20 is
        // the default $25 total less its $5 shipping.
        select(order, "shipping_type", 1);
        assertEquals("$15.00", text(order, "shipping_cost"));
        assertEquals("$35.00", text(order, "total"));
        Spinner countries = order.findViewById(id(order, "country"));
        // Germany is found by its index in CountryList, the list behind the country spinner. Its
        // $8 shipping makes the total 20 + 8 = 28.
        select(order, "country", Arrays.asList(CountryList.getCountryList()).indexOf("Germany"));
        assertEquals("Germany", countries.getSelectedItem());
        assertEquals("$8.00", text(order, "shipping_cost"));
        assertEquals("$28.00", text(order, "total"));
    }

    @Test
    public void aCountryWithoutDeliveryLeavesNothingToOrder() throws Exception {
        OrderActivity order = startOrder();
        // Passing requestCompleted a response with an empty shipping list leaves no option to
        // pick, and next then starts nothing.
        order.requestCompleted(new GetShippingPricesResponse(true, false, "", "USD", null, null, new ArrayList<>()));
        assertEquals(0, ((Spinner) order.findViewById(id(order, "shipping_type"))).getCount());
        assertNull(next(order, "ann@example.com"));
    }

    @Test
    @Config(qualifiers = "en")
    public void aDeviceLocaleWithoutACountryGetsTheShopsCurrency() throws Exception {
        OrderActivity order = startOrder();
        // With only the en qualifier the device gives no country, and once the US is picked the
        // total still shows in dollars.
        select(order, "country", Arrays.asList(CountryList.getCountryList()).indexOf("United States (USA)"));
        assertEquals("$25.00", text(order, "total"));
    }

    @Test
    public void sizeChartOpensInZoomMode() throws Exception {
        OrderActivity order = startOrder();
        // The size button opens the server's size_chart page in WebViewActivity with zoom on and
        // FAQ mode off.
        order.findViewById(id(order, "size_button")).performClick();
        Intent page = shadowOf(order).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "/size_chart", page.getStringExtra("co.velvitro.sdk.EXTRA_URL"));
        assertTrue(page.getBooleanExtra("co.velvitro.sdk.EXTRA_ZOOM", false));
        assertFalse(page.getBooleanExtra("co.velvitro.sdk.EXTRA_FAQ", true));
    }

    @Test
    public void nextWithoutAnEmailShowsTheServersMessage() throws Exception {
        OrderActivity order = startOrder();
        // An empty email is refused: nothing is started and the server's message appears.
        assertNull(next(order, ""));
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPalGetsTheCartAndItsResultLeadsToTheReceipt() throws Exception {
        OrderActivity order = startOrder();
        // The saved method decides how next pays, so it is set before next is tapped.
        PaymentUtils.setPaymentMethod(order, Payment.PAY_PAL);
        next(order, "ann@example.com");
        // PayPal is started for a result, so its intent is read with
        // getNextStartedActivityForResult and not with getNextStartedActivity.
        ShadowActivity.IntentForResult payPal = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(PayPalActivity.class.getName(), payPal.intent.getComponent().getClassName());
        assertTrue(payPal.intent.getStringExtra("cart").startsWith("cart_"));
        // checkoutAmount carries the $25 total.
        assertEquals(25f, payPal.intent.getFloatExtra("checkoutAmount", 0), 0);

        // the PayPal page, approved, redirects to the success URL, which PayPalActivity turns into its result
        server.approvePayments(true);
        // PayPalActivity is built from the exact intent the order screen started.
        PayPalActivity payPalActivity = Robolectric.buildActivity(PayPalActivity.class, payPal.intent).setup().get();
        WebView webView = payPalActivity.findViewById(id(payPalActivity, "web_view"));
        // The page the web view loaded is fetched again from the local server with only its path
        // and query, from getFile. Redirects are off so that the 302 and its Location header can
        // be read.
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + page.getFile()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // Passing the Location URL to the web view client acts as the browser following the
        // redirect. true means the activity took it over and set its result.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location")));
        // receiveResult hands PayPalActivity's result code and intent back to the order screen,
        // which then starts the receipt.
        shadowOf(order).receiveResult(payPal.intent, shadowOf(payPalActivity).getResultCode(), shadowOf(payPalActivity).getResultIntent());
        assertReceipt(shadowOf(order).getNextStartedActivity(), 25f);
    }

    @Test
    public void cardPaymentLeadsToTheReceiptOnlyWhenApproved() throws Exception {
        OrderActivity order = startOrder();
        // Before approvePayments(true) the server declines the card, so next starts nothing and
        // the server's decline message appears.
        type(order, "card", "4242 4242 4242 4242");
        assertNull(next(order, "ann@example.com"));
        assertEquals("Your card was declined", ShadowToast.getTextOfLatestToast());

        server.approvePayments(true);
        // The same screen, tried again after approval, reaches the receipt with the $25 total.
        assertReceipt(next(order, "ann@example.com"), 25f);
    }

    @Test
    public void anOrderMadeFreeByItsCouponChecksOutFree() throws Exception {
        OrderActivity order = startOrder();
        // FREETEE brings the total to $0.00, and next still leads straight to a receipt with a
        // total of 0, without approvePayments being called.
        applyCoupon(order, "FREETEE");
        assertEquals("$0.00", text(order, "total"));
        assertReceipt(next(order, "ann@example.com"), 0f);
    }
}
