/*
 * Drives the design screen under Robolectric with the startDesign and settle helpers it inherits
 * from ShopFixture. The tests check what the screen shows once the catalogue has loaded, where the
 * tee and the user's picture are placed and how they move, and what the buttons, menu and intents
 * start. Most tests read the current choice back from the ClothManager singleton. settle follows
 * each step whose result arrives later, such as a category change or the upload behind next.
 */
package co.velvitro.sdk;

import static co.velvitro.sdk.ScreensTest.id;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import co.velvitro.sdk.view.TeeDesignView;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.utils.ClothManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DesignActivityTest extends ShopFixture {

    private static TeeDesignView teeView(DesignActivity activity) {
        // Views are found by resource name through ScreensTest.id, so these tests depend only on
        // the layout's id names.
        return activity.findViewById(id(activity, "tee_view"));
    }

    private static Cloth selected() {
        // The screen keeps its current cloth in the ClothManager singleton, so the assertions read
        // it there and not from the views.
        return ClothManager.getInstance().getSelectedCloth();
    }

    /** Drags the picture on the tee by (30, 15). */
    private static void drag(TeeDesignView teeView) {
        // One pointer goes down at (10, 10), moves to (40, 25) and lifts there, which is 40 - 10 =
        // 30 across and 25 - 10 = 15 down, with event times of 0, 10 and 20 ms in order.
        teeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        teeView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 25, 0));
        teeView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 25, 0));
    }

    @Test
    public void startShowsTheCataloguesFirstClothWithThePicture() throws Exception {
        // The expected id 11, the 320-wide tee and the 206-high canvas are those of the first
        // cloth in the catalogue the server returns.
        DesignActivity activity = startDesign();
        assertEquals(11, selected().getId());
        assertEquals(320, selected().getTeeBitmap().getWidth());
        assertEquals(206, selected().getCanvasBitmap().getHeight());
        ImageView canvas = (ImageView) teeView(activity).getChildAt(0);
        assertEquals(145, canvas.getWidth()); // laid out on the shown cloth's canvas
        // The drawable keeps the picture's own width of 64, while the view holding it takes the
        // size of the canvas.
        assertEquals(64, canvas.getDrawable().getIntrinsicWidth());
        assertEquals(2, ((GridView) activity.findViewById(id(activity, "colors"))).getAdapter().getCount());
        Spinner categories = activity.findViewById(id(activity, "cloth_categories"));
        assertEquals(2, categories.getCount());
        assertEquals("Classic Tee", categories.getSelectedItem());
    }

    /** Where the first bitmap drawn, the tee, lands under the canvas's translation and scale. */
    private static final class Placement extends Canvas {
        /**
         * Scale starts at 1 and the offsets at 0, so a canvas with no transform records the bitmap
         * exactly where it is drawn.
         */
        float scale = 1, x, y;
        RectF tee;

        /**
         * A single factor, taken from sx, serves both axes, which fits a uniform scale. Repeated
         * calls multiply, so nested scales add up.
         */
        @Override public void scale(float sx, float sy) { scale *= sx; }
        /**
         * A translation is given in the current scaled units, so it is multiplied by the scale in
         * force. For example, translate(10, 0) after scale(0.5, 0.5) moves x by 5.
         */
        @Override public void translate(float dx, float dy) { x += dx * scale; y += dy * scale; }
        @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Only the first bitmap, the tee, is kept, so anything drawn on top of it later leaves
            // the rectangle as it is. Each corner goes through the same offset and scale as a
            // translation.
            if (tee == null) tee = new RectF(x + left * scale, y + top * scale,
                    x + (left + bitmap.getWidth()) * scale, y + (top + bitmap.getHeight()) * scale);
        }
    }

    @Test
    public void teeIsDrawnCentredInsideThePadding() throws Exception {
        TeeDesignView teeView = teeView(startDesign());
        // Paddings of 10 on each side leave 200 - 20 = 180 for the tee's width. The top padding of
        // 20 leaves 400 - 20 = 380 below it.
        teeView.setPadding(10, 20, 10, 0);
        teeView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Measure and layout fix the view at exactly 200x400, the size the expected rectangle is
        // worked out from.
        teeView.layout(0, 0, 200, 400);
        Placement canvas = new Placement();
        // Placement records where the tee lands instead of drawing pixels. The factor is 180 / 320
        // = 0.5625, so the height is 400 x 0.5625 = 225. Centring leaves (380 - 225) / 2 = 77.5,
        // so the top is 20 + 77.5 = 97.5 and the bottom is 97.5 + 225 = 322.5.
        teeView.draw(canvas);
        // the 320x400 tee scaled to the 180 between the paddings is 225 high, centred in the 380 below the top one
        assertEquals(new RectF(10, 97.5f, 190, 322.5f), canvas.tee);
    }

    @Test
    public void scalableImageViewsWorkInflatedFromALayout() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // Both ScalableImageView classes are built through the two-argument constructor that
        // layout inflation calls.
        co.velvitro.sdk.view.ScalableImageView design = new co.velvitro.sdk.view.ScalableImageView(context, attrs);
        co.velvitro.shared.view.ScalableImageView thumbnail = new co.velvitro.shared.view.ScalableImageView(context, attrs);
        // Each view is laid out at 100x100 and drawn with a 50x50 bitmap, and afterwards it must
        // report the MATRIX scale type.
        for (ImageView view : new ImageView[]{design, thumbnail}) {
            view.layout(0, 0, 100, 100);
            view.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
            view.draw(new Canvas());
            assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());
        }
        // With no gesture made, drawing the bitmap leaves both scales at 1.
        assertEquals(1f, design.getScale(), 0);
        assertEquals(1f, thumbnail.getScale(), 0);
    }

    @Test
    public void colourOrCategoryPicksTheMatchingCloth() throws Exception {
        DesignActivity activity = startDesign();
        GridView colors = activity.findViewById(id(activity, "colors"));
        // A click on the colour at position 1 switches to cloth 21 at once, with no settle. The
        // category change below needs settle before cloth 22 and its tee bitmap are in place.
        colors.performItemClick(null, 1, colors.getAdapter().getItemId(1));
        assertEquals(21, selected().getId());

        ((Spinner) activity.findViewById(id(activity, "cloth_categories"))).setSelection(1);
        settle();
        assertEquals(22, selected().getId());
        assertNotNull(selected().getTeeBitmap());
        assertEquals("V-Neck Tee", ClothManager.getInstance().getSelectedCategory().getName());
    }

    @Test
    public void resetClearsThePicturesTransform() throws Exception {
        DesignActivity activity = startDesign();
        TeeDesignView teeView = teeView(activity);
        // The picture must be moved first, or the reset would be checked against a transform that
        // was already zero.
        drag(teeView);
        assertNotEquals(0f, teeView.getImageTranslationX());
        activity.findViewById(id(activity, "reset")).performClick();
        assertEquals(0f, teeView.getImageTranslationX(), 0);
        assertEquals(0f, teeView.getImageTranslationY(), 0);
        assertEquals(1f, teeView.getScale(), 0);
    }

    @Test
    public void nextSendsTheDesignAndStartsTheOrderWithTheHostsExtras() throws Exception {
        DesignActivity activity = startDesign();
        TeeDesignView teeView = teeView(activity);
        // The drag gives the uploaded dataset a non-zero translation, so the test fails if the
        // upload leaves out the picture's transform.
        drag(teeView);
        activity.findViewById(id(activity, "next")).performClick();
        // settle lets the design upload finish and the order screen start before the started
        // intent is read.
        settle();

        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("Host App", order.getStringExtra("extra_app_name"));
        assertEquals("host", order.getStringExtra("extra_affiliate"));
        // The tee_id extra names the design the screen uploaded, and server.getDesign returns its
        // parts as raw bytes keyed by field name.
        Map<String, byte[]> design = server.getDesign(order.getStringExtra("tee_id"));
        JSONObject dataSet = new JSONObject(new String(design.get("dataset"), StandardCharsets.UTF_8));
        assertNotEquals(0, dataSet.getJSONArray("imageTranslation").getDouble(0), 0);
        // The dataset stores the scaled translation, not the on-screen one, so it is compared with
        // getImageScaledTranslationX and Y within 1e-6.
        assertEquals(teeView.getImageScaledTranslationX(), dataSet.getJSONArray("imageTranslation").getDouble(0), 1e-6);
        assertEquals(teeView.getImageScaledTranslationY(), dataSet.getJSONArray("imageTranslation").getDouble(1), 1e-6);
        assertEquals(1, dataSet.getDouble("imageScale"), 0);
        assertEquals(0, dataSet.getDouble("imageRotation"), 0);
        assertEquals("1", new String(design.get("color_id"), StandardCharsets.UTF_8));
        assertTrue(design.get("canvas_image").length > 0);
        // The original picture must be uploaded byte for byte from the file whose path the order
        // intent carries in extra_image.
        assertArrayEquals(Files.readAllBytes(Paths.get(order.getStringExtra("extra_image"))), design.get("original_image"));
    }

    @Test
    public void faqOptionOpensItsPageInFaqMode() throws Exception {
        DesignActivity activity = startDesign();
        // The FAQ menu item opens a list of topics. Item 1 leads to the Shipping page, opened in
        // FAQ mode with zoom off.
        shadowOf(activity).clickMenuItem(id(activity, "faq"));
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Shipping", page.getStringExtra("co.velvitro.sdk.EXTRA_TITLE"));
        assertEquals("https://shop.example/faq/shipping/", page.getStringExtra("co.velvitro.sdk.EXTRA_URL"));
        assertTrue(page.getBooleanExtra("co.velvitro.sdk.EXTRA_FAQ", false));
        assertFalse(page.getBooleanExtra("co.velvitro.sdk.EXTRA_ZOOM", true));
    }

    @Test
    public void extraFinishFinishesTheScreen() throws Exception {
        // The screen is built from newIntent directly so that the controller can later deliver new
        // intents to the same activity.
        ActivityController<DesignActivity> controller = Robolectric.buildActivity(DesignActivity.class,
                DesignActivity.newIntent(RuntimeEnvironment.getApplication(), picture(8, 8), "Host App", "host")).setup();
        Intent back = new Intent(controller.get(), DesignActivity.class);
        // A new intent without EXTRA_FINISH must leave the screen running. Only with that extra
        // set to true does the screen finish.
        controller.newIntent(back);
        assertFalse(controller.get().isFinishing());
        controller.newIntent(back.putExtra("co.velvitro.sdk.EXTRA_FINISH", true));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void failedCatalogueLoadShowsItsMessage() throws Exception {
        // Points the server property at port 1 on the local host before the screen starts, so the
        // catalogue request is expected to fail there.
        System.setProperty("velvitro.server", "http://127.0.0.1:1");
        startDesign();
        assertEquals("Error in loading data", ShadowToast.getTextOfLatestToast());
    }
}
