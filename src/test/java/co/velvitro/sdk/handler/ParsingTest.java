/*
 * Robolectric tests that feed fixed JSON to the SDK's parsing tasks and check the models they hand
 * their listeners: sorted colours, categories, cloths and prices, localised category names, and
 * tiers that fall back to USD. They also round-trip a style through StyleHandler and trace
 * OrderManager's total through coupons and shipping choices. Every task goes through run, which
 * waits for the task and then drains the main looper, so listener results are in place before the
 * assertions read them.
 */
package co.velvitro.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.sdk.utils.OrderManager;
import co.velvitro.shared.handler.StyleHandler;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.model.Style;
import co.velvitro.shared.model.Tier;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

    /**
     * The keys are listed "2" before "1" so the tests can check that parsing sorts by id. The
     * Classic category has an empty name_zh_hant to exercise the fallback, and cloth 12 alone has
     * a canvas that differs from the others.
     */
    static final String CLOTHING = "{\"color\": {\"2\": {\"color_code\": \"000000\", \"name\": \"Black\"},"
            + " \"1\": {\"color_code\": \"FFFFFF\", \"name\": \"White\"}},"
            + " \"clothing\": {\"2\": {\"icon_image\": \"v.png\", \"name\": \"V-Neck\", \"name_zh_hant\": \"V領\", \"clothing_key\": 102},"
            + " \"1\": {\"icon_image\": \"c.png\", \"name\": \"Classic\", \"name_zh_hant\": \"\", \"clothing_key\": 101}},"
            + " \"clothing_with_color\": {\"2\": {\"1\": {\"id\": 21, \"model_filter_image\": \"c21.png\", \"model_image\": \"t21.png\", \"model_canvas\": [88, 90, 145, 206]}},"
            + " \"1\": {\"2\": {\"id\": 12, \"model_filter_image\": \"c12.png\", \"model_image\": \"t12.png\", \"model_canvas\": [80, 70, 150, 200]},"
            + " \"1\": {\"id\": 11, \"model_filter_image\": \"c11.png\", \"model_image\": \"t11.png\", \"model_canvas\": [88, 90, 145, 206]}}}}";

    /**
     * get waits up to ten seconds for doInBackground's result. idleMainLooper then runs what the
     * task posted to the main thread, such as onPostExecute, before the caller asserts.
     */
    private static <T> T run(AsyncTask<Void, Void, T> task) throws Exception {
        task.execute();
        T result = task.get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * The zh-rTW qualifier makes the app's locale Traditional Chinese, so the test expects
     * name_zh_hant to be chosen where it is not empty.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void clothingParsesSortedWithLocalisedCategoryNames() throws Exception {
        // A one-element array lets the lambda store the result, since a lambda can only capture
        // effectively final locals.
        final ParseClothingResult[] got = new ParseClothingResult[1];
        ParseClothingTask.ParseClothingTaskListener listener = result -> got[0] = result;
        run(new ParseClothingTask(RuntimeEnvironment.getApplication(), CLOTHING, listener));

        ParseClothingResult result = got[0];
        // Colour "1" comes first although the JSON lists "2" first. The colour code 000000 is
        // expected to become Color.BLACK, which has full alpha.
        assertEquals(1, result.getColors().get(0).getId());
        assertEquals("White", result.getColors().get(0).getName());
        assertEquals(Color.BLACK, result.getColors().get(1).getColor());
        // an empty localised name falls back to the name
        assertEquals("Classic", result.getCategories().get(0).getName());
        // V-Neck has a non-empty name_zh_hant, so the localised name is expected here.
        assertEquals("V領", result.getCategories().get(1).getName());

        List<Cloth> cloths = result.getCloths();
        // Cloths are expected in order of their own id (11, 12, 21), not in the order of the
        // nested JSON keys.
        assertEquals(Arrays.asList(11, 12, 21), Arrays.asList(cloths.get(0).getId(), cloths.get(1).getId(), cloths.get(2).getId()));
        Cloth cloth = cloths.get(1);
        // Cloth 12 sits under outer key "1" and inner key "2". The test therefore expects the
        // outer key to be the colour and the inner key the category.
        assertEquals(1, cloth.getColorId());
        assertEquals(2, cloth.getCategoryId());
        // model_canvas [80, 70, 150, 200] is read as left, top, width, height. That gives right =
        // 80 + 150 = 230 and bottom = 70 + 200 = 270.
        assertEquals(new RectF(80, 70, 230, 270), cloth.getCanvas());
        assertEquals("t12.png", cloth.getTeeImage());
        assertEquals("c12.png", cloth.getCanvasImage());

        // the canvas is optional
        run(new ParseClothingTask(RuntimeEnvironment.getApplication(),
                CLOTHING.replace(", \"model_canvas\": [80, 70, 150, 200]", ""), listener));
        // The same listener overwrites got[0]. Index 1 is still cloth 12, now without
        // model_canvas, so its canvas is expected to be null.
        assertNull(got[0].getCloths().get(1).getCanvas());
    }

    @Test
    public void pricesParseSortedAndBadDataGivesNone() throws Exception {
        // The listener appends each result in call order: index 0 holds the valid input and index
        // 1 the malformed one.
        final List<List<Price>> got = new java.util.ArrayList<>();
        ParsePriceTask.ParsePriceTaskListener listener = got::add;
        run(new ParsePriceTask("[{\"id\": 2, \"clothing_with_color_id\": 11, \"price\": \"plus\", \"size\": \"L\", \"no_stock\": true},"
                + " {\"id\": 1, \"clothing_with_color_id\": 11, \"price\": \"basic\", \"size\": \"S\", \"no_stock\": false}]", listener));
        run(new ParsePriceTask("{not json", listener));

        // Price id 1 is listed second but is expected first, so prices are sorted by id.
        Price first = got.get(0).get(0);
        assertEquals(1, first.getId());
        assertEquals(11, first.getClothingId());
        assertEquals("basic", first.getPrice());
        assertEquals("S", first.getSize());
        assertTrue(got.get(0).get(1).isNoStock());
        // Malformed JSON is expected to yield an empty list, not a null list or a thrown
        // exception.
        assertTrue(got.get(1).isEmpty());
    }

    @Test
    public void tiersParseByTypeAndFallBackToUsd() throws Exception {
        final List<Map<String, Tier>> got = new java.util.ArrayList<>();
        ParseTiersTask.ParseTiersTaskListener listener = got::add;
        // The input maps currency to tier to price. The result is keyed by tier name, and each
        // Tier is then asked for a price in a given currency.
        run(new ParseTiersTask("{\"USD\": {\"basic\": 20, \"plus\": 25.5}, \"EUR\": {\"basic\": 18}}", listener));

        Map<String, Tier> tiers = got.get(0);
        assertEquals(18f, tiers.get("basic").getPrice("EUR"), 0);
        // JPY is absent, so the basic tier falls back to its USD price of 20.
        assertEquals(20f, tiers.get("basic").getPrice("JPY"), 0);
        // EUR has no plus entry, so the USD price of 25.5 is expected.
        assertEquals(25.5f, tiers.get("plus").getPrice("EUR"), 0);
    }

    @Test
    public void styleSerializesToWhatItParses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The default style is looked up by resource name. If it were missing, getIdentifier would
        // return 0 and openRawResource would throw.
        int raw = context.getResources().getIdentifier("co_velvitro_sdk_default_style", "raw", context.getPackageName());
        String json;
        try (InputStream in = context.getResources().openRawResource(raw)) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each field is set below to a non-default value, so the round trip cannot pass just by
        // restoring defaults. The background colour's alpha of 10 also checks that alpha is kept.
        Style style = StyleHandler.parse(json);
        style.setImageScale(1.5f);
        style.setImageRotation(0.25f);
        style.getImageTranslation().set(0.1f, -0.2f);
        style.setBgColor(Color.argb(10, 20, 30, 40));
        style.getTexts().add("hello");

        Style again = StyleHandler.parse(StyleHandler.serialize(style));
        assertEquals(1.5f, again.getImageScale(), 1e-6);
        assertEquals(0.25f, again.getImageRotation(), 1e-6);
        assertEquals(0.1f, again.getImageTranslation().x, 1e-6);
        assertEquals(-0.2f, again.getImageTranslation().y, 1e-6);
        assertEquals(Color.argb(10, 20, 30, 40), again.getBgColor());
        // Fields that were left untouched (position, style id, filter) only need to equal the
        // original's values after the round trip.
        assertEquals(style.getImagePosition(), again.getImagePosition());
        assertEquals(Arrays.asList("hello"), again.getTexts());
        assertEquals(style.getStyleId(), again.getStyleId());
        assertEquals(style.getFilter(), again.getFilter());
    }

    @Test
    public void totalTakesTheCouponAndNeverGoesBelowZero() {
        OrderManager order = new OrderManager();
        Shipping standard = new Shipping(1, 4f, "Standard", "");
        order.setShippingCosts(Arrays.asList(standard, new Shipping(2, 10f, "Express", "")));
        // With no coupon, the first shipping option (standard, 4) is expected to be selected,
        // giving 20 + 4 = 24.
        assertEquals(24f, order.getTotalPrice(20f), 1e-4);
        order.setCoupon(new Coupon(0f, 10f, 0));
        // The expected totals show how the three coupon arguments are read. Here a 10% rate
        // applies to the item only: 20 − 2 + 4 = 22.
        assertEquals(22f, order.getTotalPrice(20f), 1e-4);
        order.setCoupon(new Coupon(5f, 0f, 0));
        // A fixed 5 off the item gives 20 − 5 + 4 = 19.
        assertEquals(19f, order.getTotalPrice(20f), 1e-4);
        order.setCoupon(new Coupon(0f, 0f, 1));
        // A free-shipping id of 1 matches the selected standard option, so its 4 is dropped,
        // giving 20.
        assertEquals(20f, order.getTotalPrice(20f), 1e-4);
        order.setSelectedShipping(order.getShippingCosts().get(1));
        // Once express (id 2) is selected, the free shipping for id 1 no longer applies: 20 + 10 =
        // 30.
        assertEquals(30f, order.getTotalPrice(20f), 1e-4);
        order.setCoupon(new Coupon(100f, 0f, 0));
        // 100 off gives 20 − 100 + 10 = −70, which the total clamps to 0.
        assertEquals(0f, order.getTotalPrice(20f), 0);
    }
}
