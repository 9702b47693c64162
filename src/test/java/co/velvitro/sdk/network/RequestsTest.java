/*
 * Robolectric tests that send the SDK's network requests to the ShopServer started by ShopFixture
 * and check what each request hands its listener. One Listener implements every listener interface
 * and records the last success object or failure message. run clears both, executes the task,
 * calls settle so background work and main-thread callbacks finish, and returns the success object
 * cast to the caller's type. The sendDesign and createCart helpers let later tests build on a tee
 * id and cart id that the server really issued.
 */
package co.velvitro.sdk.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import co.velvitro.sdk.ShopFixture;
import co.velvitro.stubs.CardTokenizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends ShopFixture {

    /** Takes what each request hands its listener. */
    static class Listener implements DownloadAssetsRequest.AssetsUpdateRequestListener,
            GetShippingPricesRequest.GetShippingPricesRequestListener, SendDesignRequest.SendDesignRequestListener,
            CreateCartRequest.CreateCartRequestListener, FreeCheckoutRequest.FreeCheckoutRequestListener,
            StripeCheckoutRequest.StripeCheckoutRequestListener {
        /**
         * completed holds the last success object of whatever response type, and failed holds the
         * last failure message. run resets both so a value from an earlier request cannot leak
         * into the next assertion.
         */
        Object completed;
        String failed;

        public void requestCompleted(DownloadUpdateResponse response) { completed = response; }
        public void requestCompleted(GetShippingPricesResponse response) { completed = response; }
        public void requestCompleted(SendDesignResponse response) { completed = response; }
        public void requestCompleted(CreateCartResponse response) { completed = response; }
        public void requestCompleted(CheckoutResponse response) { completed = response; }
        /**
         * Only the design request's failure callback also receives the request itself.
         */
        public void requestFailed(SendDesignRequest request, String message) { failed = message; }
        public void requestFailed(String message) { failed = message; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();

    /**
     * T is inferred from the assignment target. A wrong target type fails with ClassCastException
     * at that assignment, and a failed request yields null, which the tests check with assertNull.
     */
    private <T> T run(AsyncTask<Void, Void, ?> task) throws Exception {
        listener.completed = null;
        listener.failed = null;
        task.execute();
        settle();
        @SuppressWarnings("unchecked") T completed = (T) listener.completed;
        return completed;
    }

    private String sendDesign() throws Exception {
        File canvas = File.createTempFile("canvas", ".png");
        File original = File.createTempFile("original", ".png");
        // Each file gets distinct bytes so designIsKeptWithItsTwoFiles can tell which form part
        // holds which file.
        Files.write(canvas.toPath(), new byte[]{1, 2, 3});
        Files.write(original.toPath(), new byte[]{4, 5});
        SendDesignResponse response = run(new SendDesignRequest(context, "host", "{\"imageScale\": 1.5}", 1, 0, 0,
                canvas.getPath(), original.getPath(), 2, 1, null, listener));
        // If the request failed, response is null and this line throws NullPointerException.
        return response.getTeeId();
    }

    private CreateCartResponse createCart(String teeId, String email, String coupon) throws Exception {
        // The values 211 and 3 match ShopServer's price id 211 (cloth 21, size index 1, a basic
        // size) and shipping id 3 (Germany's first, standard option). Together with EUR, they
        // price the cart at 18 + 7.
        return run(new CreateCartRequest(context, "host", teeId, email, "555", "Ann Lee", "1 Main St", null,
                "Berlin", null, "Germany", "DE", "10115", 18f, 211, 3, "EUR", coupon, listener));
    }

    @Test
    public void assetsComeWithTheirVersionsThenAreUpToDate() throws Exception {
        // Versions of 0 are below every version the server holds, so the full clothing, price and
        // tier data comes back.
        DownloadUpdateResponse data = run(new DownloadAssetsRequest(context, "host", 0, 0, 0, listener));
        assertFalse(data.isUpToDate());
        JSONObject clothing = new JSONObject(data.getClothingData());
        assertEquals("Black", clothing.getJSONObject("color").getJSONObject("2").getString("name"));
        // Twelve prices come from 2 colours × 2 categories × 3 sizes.
        assertEquals(12, new org.json.JSONArray(data.getPriceData()).length());
        assertEquals(18, new JSONObject(data.getTierData()).getJSONObject("EUR").getDouble("basic"), 0);

        // Sending back the versions just received counts as up to date. The data strings are then
        // expected to be empty rather than null.
        DownloadUpdateResponse again = run(new DownloadAssetsRequest(context, "host", data.getPriceVersion(),
                data.getClothingVersion(), data.getTierVersion(), listener));
        assertTrue(again.isUpToDate());
        assertEquals("", again.getClothingData());
    }

    @Test
    public void shippingComesForTheCountryAndCurrencyWithTheCoupon() throws Exception {
        // FREESHIP is a valid code for Germany. The answer lists both German options, and the
        // coupon's free shipping points at the first one, id 3.
        GetShippingPricesResponse response = run(new GetShippingPricesRequest(context, "host", "EUR", 0, "FREESHIP", "DE", listener));
        assertEquals("EUR", response.getCurrency());
        assertEquals(2, response.getShippingCosts().size());
        assertEquals(3, response.getShippingCosts().get(0).getId());
        assertEquals(7f, response.getShippingCosts().get(0).getPrice(), 0);
        assertEquals(3, response.getCoupon().getFreeShippingId());
        assertTrue(response.getSizeChart().endsWith("/size_chart"));

        // JPY has no tier on the server, so the answer is expected in USD. With no coupon code,
        // getCoupon is null.
        response = run(new GetShippingPricesRequest(context, "host", "JPY", 0, null, "US", listener));
        assertEquals("USD", response.getCurrency());
        assertNull(response.getCoupon());

        // An unknown code makes the server refuse. Listener.completed stays null, and the server's
        // message reaches requestFailed.
        assertNull(run(new GetShippingPricesRequest(context, "host", "EUR", 0, "NOPE", "DE", listener)));
        assertEquals("The coupon code NOPE is not valid", listener.failed);
    }

    @Test
    public void designIsKeptWithItsTwoFiles() throws Exception {
        String teeId = sendDesign();
        Map<String, byte[]> design = server.getDesign(teeId);
        assertArrayEquals(new byte[]{1, 2, 3}, design.get("canvas_image"));
        assertArrayEquals(new byte[]{4, 5}, design.get("original_image"));
        assertEquals("{\"imageScale\": 1.5}", new String(design.get("dataset"), StandardCharsets.UTF_8));
        assertEquals("host", new String(design.get("affiliate"), StandardCharsets.UTF_8));
        // Only the named parts are expected; no part called detail was sent.
        assertFalse(design.containsKey("detail"));
    }

    @Test
    public void cartIsPricedByTheServerAndNeedsAnEmail() throws Exception {
        String teeId = sendDesign();
        CreateCartResponse cart = createCart(teeId, "ann@example.com", null);
        assertTrue(cart.getCartId().startsWith("cart_"));
        assertEquals(25f, cart.getCheckoutAmount(), 1e-4); // basic tier 18 EUR + standard shipping 7 EUR
        // TENOFF takes 10% off the 18 tier price only: 18 − 1.8 + 7 = 23.2.
        assertEquals(23.2f, createCart(teeId, "ann@example.com", "TENOFF").getCheckoutAmount(), 1e-4);

        // An empty email is refused before the tee id is even looked up.
        assertNull(createCart(teeId, "", null));
        assertEquals("Please enter your email", listener.failed);
        assertNull(createCart("tee_unknown", "ann@example.com", null));
        assertEquals("Unknown tee tee_unknown", listener.failed);
    }

    @Test
    public void onlyAFreeCartChecksOutFree() throws Exception {
        String teeId = sendDesign();
        // FREETEE takes 100% off the tee and frees the first shipping option, which is the
        // standard one chosen by createCart, so the total is 0.
        CreateCartResponse free = createCart(teeId, "ann@example.com", "FREETEE");
        assertEquals(0f, free.getCheckoutAmount(), 0);
        CheckoutResponse order = run(new FreeCheckoutRequest(free.getCartId(), 0f, listener));
        assertTrue(order.getOrderId().startsWith("order_"));
        // The expected address is the cart's name, street, "city zip" and country, joined with
        // commas.
        assertEquals("Ann Lee, 1 Main St, Berlin 10115, Germany", order.getAddress());

        CreateCartResponse paid = createCart(teeId, "ann@example.com", null);
        // The paid cart costs 25, so a free checkout is refused.
        assertNull(run(new FreeCheckoutRequest(paid.getCartId(), 0f, listener)));
        assertEquals("This cart is not free", listener.failed);
    }

    @Test
    public void cardCheckoutIsDeclinedUnlessPaymentsAreApproved() throws Exception {
        CreateCartResponse cart = createCart(sendDesign(), "ann@example.com", null);
        String token = CardTokenizer.createToken("4242 4242 4242 4242");
        // A well-formed token is still declined, because a fresh server per test starts with
        // payments not approved.
        assertNull(run(new StripeCheckoutRequest(cart.getCartId(), token, 25f, listener)));
        assertEquals("Your card was declined", listener.failed);

        server.approvePayments(true);
        CheckoutResponse order = run(new StripeCheckoutRequest(cart.getCartId(), token, 25f, listener));
        assertTrue(order.getOrderId().startsWith("order_"));
        // The order's amount is expected to be the 25 passed to the request, which equals the
        // cart's amount.
        assertEquals(25f, order.getCheckoutAmount(), 0);
    }
}
