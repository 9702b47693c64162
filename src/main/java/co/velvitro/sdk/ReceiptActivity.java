/*
 * Shows the order receipt after a successful payment. newIntent packs the order details, the
 * design canvas bitmap and the host app name into extras, and onCreate reads them back, formats
 * prices with a currency-aware NumberFormat and fills the receipt views. The size, the unit price
 * and the cloth thumbnail come from the shared ClothManager's selected price and cloth, so that
 * singleton must still hold the selection made earlier in the flow. Once the views are filled, a
 * thank-you dialog opens and the transaction is tracked. The finish button then offers a menu that
 * returns to the order screen or the design screen, or reopens the design screen with an
 * EXTRA_FINISH flag.
 */
package co.velvitro.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.model.Tier;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.FontManager;
import co.velvitro.shared.view.TeeThumbnailView;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class ReceiptActivity extends BaseActivity {

    /**
     * These keys are the ones onCreate and showFinishDialog read back; the canvas Bitmap travels
     * inside the Intent as a Parcelable extra.
     */
    public static Intent newIntent(Context context, ClothCategory category, String orderId,
                                   String address, Shipping shipping, Coupon coupon,
                                   float totalPrice, String currency, Bitmap canvas, String appName) {
        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("orderId", orderId);
        intent.putExtra("address", address);
        intent.putExtra("shipping", shipping);
        intent.putExtra("coupon", coupon);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("canvas", canvas);
        intent.putExtra("extra_app_name", appName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name at runtime instead of through the R
        // constants; getIdentifier returns 0 for a name it cannot find.
        int layout = this.getResources().getIdentifier("co_velvitro_sdk_receipt", "layout", this.getPackageName());
        this.setContentView(layout);

        final Typeface typeface = FontManager.getInstance(this).getBrownRegular();
        ClothManager manager = ClothManager.getInstance();
        // Extras, category, shipping and the looked-up views are used without null checks, so
        // launches are expected to go through newIntent; only coupon and currency have null
        // handling below.
        Bundle extras = this.getIntent().getExtras();
        ClothCategory category = extras.getParcelable("category");
        String orderId = extras.getString("orderId");
        String address = extras.getString("address");
        Shipping shipping = extras.getParcelable("shipping");
        Coupon coupon = extras.getParcelable("coupon");

        // The choice of format works like this. "USD" uses the US locale, so amounts read like
        // $12.50. Any other non-null code keeps the device locale's separators but switches the
        // currency, so "EUR" on a German device gives 12,50 €. A null code leaves the device's
        // default currency. Currency.getInstance throws IllegalArgumentException for an unknown
        // code.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        String currency = extras.getString("currency");
        if ("USD".equals(currency)) {
            format = NumberFormat.getCurrencyInstance(Locale.US);
        } else if (currency != null) {
            format.setCurrency(Currency.getInstance(currency));
        }

        TextView text = (TextView) this.findViewById(this.findResourceId("style"));
        text.setText(category.getName());
        text.setTypeface(typeface);

        // text now points at the size view, but it is only filled after the labels below, once the
        // selected price has been read.
        text = (TextView) this.findViewById(this.findResourceId("size"));

        TextView label = (TextView) this.findViewById(this.findResourceId("style_label"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("size_label"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("order_id_label"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("delivery_info_label"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("discount_rate_header"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("discount_amount_header"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("thank_you"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("ship_to_label"));
        label.setTypeface(typeface);
        label = (TextView) this.findViewById(this.findResourceId("shipping_discount_header"));
        label.setTypeface(typeface);

        // The selected price's getPrice value is the key into the tier table. The tier then gives
        // the amount in the requested currency, and that amount (priceSize) is both shown here and
        // passed to trackTransaction.
        Price price = manager.getSelectedPrice();
        text.setText(price.getSize());
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("price"));
        Tier tier = manager.getTier(price.getPrice());
        float priceSize = tier.getPrice(currency);
        text.setText(format.format(priceSize));
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("product_name"));
        text.setText(category.getName());

        text = (TextView) this.findViewById(this.findResourceId("shipping_type"));
        text.setText(shipping.getName());
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("shipping_cost"));
        text.setText(format.format(shipping.getPrice()));
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("description"));
        text.setText(shipping.getDescription());
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("total"));
        // The total is the extras' totalPrice with the currency code appended. For example, 25 in
        // USD shows "$25.00 USD".
        text.setText(String.format("%s %s", format.format(extras.getFloat("totalPrice")), currency));
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("order_id"));
        text.setText(orderId);
        text.setTypeface(typeface);

        text = (TextView) this.findViewById(this.findResourceId("address"));
        text.setText(address);
        text.setTypeface(typeface);

        View rateLayout = this.findViewById(this.findResourceId("discount_rate"));
        View amountLayout = this.findViewById(this.findResourceId("discount_amount"));
        TextView rateText = (TextView) this.findViewById(this.findResourceId("discount_rate_text"));
        rateText.setTypeface(typeface);
        TextView amountText = (TextView) this.findViewById(this.findResourceId("discount_amount_text"));
        amountText.setTypeface(typeface);

        View discountRow = this.findViewById(this.findResourceId("shipping_discount_row"));
        TextView shippingDiscountText = (TextView) this.findViewById(this.findResourceId("shipping_discount"));
        shippingDiscountText.setTypeface(typeface);

        // With no coupon, both discount rows and the shipping discount row are hidden. With a
        // coupon, each row appears only when its value is positive, so a coupon with a rate above
        // zero and an amount of 0 shows the rate row and hides the amount row.
        if (coupon == null) {
            rateLayout.setVisibility(View.GONE);
            rateText.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            amountText.setVisibility(View.GONE);
            discountRow.setVisibility(View.GONE);
        } else {
            if (coupon.getDiscountRate() > 0) {
                rateLayout.setVisibility(View.VISIBLE);
                rateText.setVisibility(View.VISIBLE);
                // %% escapes to a literal percent sign, so the text is the rate followed by "
                // %off".
                rateText.setText(String.format("%s %%off", coupon.getDiscountRate()));
            } else {
                rateLayout.setVisibility(View.GONE);
                rateText.setVisibility(View.GONE);
            }

            if (coupon.getDiscountAmount() > 0) {
                amountLayout.setVisibility(View.VISIBLE);
                amountText.setVisibility(View.VISIBLE);
                // The amount is shown in parentheses as a deduction; for example, 5 in USD becomes
                // "($5.00)".
                amountText.setText("(" + format.format(coupon.getDiscountAmount()) + ")");
            } else {
                amountLayout.setVisibility(View.GONE);
                amountText.setVisibility(View.GONE);
            }

            // Free shipping counts only when the coupon's free-shipping id equals the chosen
            // shipping's id; the whole shipping price is then shown as a deduction.
            if (coupon.getFreeShippingId() == shipping.getId()) {
                discountRow.setVisibility(View.VISIBLE);
                shippingDiscountText.setText("(" + format.format(shipping.getPrice()) + ")");
            } else {
                discountRow.setVisibility(View.GONE);
            }
        }

        // The cloth is handed to the thumbnail, and the progress indicator hidden, only when both
        // its canvas and tee bitmaps are loaded; the canvas from the extras is set as the image in
        // every case.
        TeeThumbnailView imageView = (TeeThumbnailView) this.findViewById(this.findResourceId("tee_thumbnail"));
        Cloth cloth = manager.getSelectedCloth();
        if (cloth.getCanvasBitmap() != null && cloth.getTeeBitmap() != null) {
            hideProgress();
            imageView.setCloth(cloth);
        }

        imageView.setImage(extras.getParcelable("canvas"));

        // The "thank_you" view, styled above together with the labels, also acts as the finish
        // button that opens the what's-next menu.
        Button finishButton = (Button) this.findViewById(this.findResourceId("thank_you"));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishDialog();
            }
        });

        // The dialog opens right over the receipt; its OK listener is empty, so tapping it only
        // closes the dialog.
        showSuccessDialog(null);

        // newIntent does not set "extra_affiliate", so this is null unless the launching Intent
        // carries it.
        String affiliate = this.getIntent().getStringExtra("extra_affiliate");
        // Tracking uses the tier's unit price and the shipping price, not the totalPrice from the
        // extras.
        this.trackTransaction(orderId, affiliate, priceSize, shipping.getPrice(), currency);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen path is recorded each time the activity starts, including when returning to
        // it from another screen.
        this.trackScreen("/orderSummary");
    }

    /**
     * The order of this array fixes the click mapping below: 0 orders more, 1 goes back to the
     * design, and any other index takes the exit path. The third label is a format string filled
     * with the host app name from the extras.
     */
    private void showFinishDialog() {

        final CharSequence[] items = new CharSequence[]{
                this.getResources().getString(this.getResources().getIdentifier("co_velvitro_order_more", "string", this.getPackageName())),
                this.getResources().getString(this.getResources().getIdentifier("co_velvitro_back_to_design", "string", this.getPackageName())),
                this.getResources().getString(this.getResources().getIdentifier("co_velvitro_back_to_app", "string", this.getPackageName()), this.getIntent().getStringExtra("extra_app_name"))
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = this.getResources().getString(this.getResources().getIdentifier("co_velvitro_whats_next", "string", this.getPackageName()));
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    backToOrderActivity();
                } else if (item == 1) {
                    backToDesignActivity();
                } else {
                    exitSDK();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing DesignActivity in the task forward and finishes
     * the activities above it, including this one. The intent is delivered to that instance
     * instead of a new one. The receipt's extras are copied along, and EXTRA_FINISH is added for
     * DesignActivity to read.
     */
    private void exitSDK() {
        Intent intent = new Intent(this, DesignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(this.getIntent());
        intent.putExtra("co.velvitro.sdk.EXTRA_FINISH", true);
        startActivity(intent);
    }

    /**
     * This works like exitSDK but without the finish flag, so the design screen simply resumes
     * with the receipt's extras.
     */
    private void backToDesignActivity() {
        Intent intent = new Intent(this, DesignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(this.getIntent());
        startActivity(intent);
    }

    /**
     * This returns to an existing OrderActivity in the same way, clearing the receipt and any
     * screens above the order screen.
     */
    private void backToOrderActivity() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(this.getIntent());
        startActivity(intent);
    }

    private void showSuccessDialog(final Bundle params) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        String okLabel = this.getResources().getString(this.getResources().getIdentifier("co_velvitro_ok", "string", this.getPackageName()));
        String title = this.getResources().getString(this.getResources().getIdentifier("co_velvitro_thank_you", "string", this.getPackageName()));
        String message = this.getResources().getString(this.getResources().getIdentifier("co_velvitro_payment_success", "string", this.getPackageName()));

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }
}
