package co.velvitro.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.velvitro.sdk.fragment.PaymentFragment;
import co.velvitro.sdk.network.CheckoutResponse;
import co.velvitro.sdk.network.CreateCartRequest;
import co.velvitro.sdk.network.CreateCartResponse;
import co.velvitro.sdk.network.FreeCheckoutRequest;
import co.velvitro.sdk.network.GetShippingPricesRequest;
import co.velvitro.sdk.network.GetShippingPricesResponse;
import co.velvitro.sdk.network.StripeCheckoutRequest;
import co.velvitro.sdk.utils.OrderManager;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.CountryList;
import co.velvitro.shared.model.Payment;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.PaymentUtils;
import co.velvitro.shared.view.TeeThumbnailView;
import co.velvitro.stubs.CardTokenizer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The order: size, shipping, coupon, delivery and payment of the designed tee, then its checkout.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        GetShippingPricesRequest.GetShippingPricesRequestListener, CreateCartRequest.CreateCartRequestListener,
        FreeCheckoutRequest.FreeCheckoutRequestListener, StripeCheckoutRequest.StripeCheckoutRequestListener {

    private static final int REQUEST_PAYPAL = 1;

    private final ClothManager manager = ClothManager.getInstance();
    private final OrderManager orderManager = new OrderManager();
    private Spinner sizes;
    private Spinner shippingTypes;
    private Bitmap picture;
    private String countryCode;
    private String requestedCoupon;
    private String couponCode;
    private String sizeChart;

    public static Intent newIntent(Context context, String teeId) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("tee_id", teeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("co_velvitro_sdk_order", "layout", getPackageName()));

        picture = BitmapFactory.decodeFile(getIntent().getStringExtra("extra_image"));
        TeeThumbnailView thumbnail = (TeeThumbnailView) findViewById(findResourceId("tee_thumbnail"));
        Cloth cloth = manager.getSelectedCloth();
        if (cloth.getCanvasBitmap() != null && cloth.getTeeBitmap() != null) {
            thumbnail.setCloth(cloth);
        }
        thumbnail.setImage(picture);
        ((TextView) findViewById(findResourceId("style"))).setText(manager.getSelectedCategory().getName());

        List<String> sizeNames = new ArrayList<>();
        for (Price price : manager.getSelectedClothPrices()) {
            sizeNames.add(price.getSize());
        }
        sizes = (Spinner) findViewById(findResourceId("sizes"));
        sizes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sizeNames));
        sizes.setSelection(manager.getSelectedClothPrices().indexOf(manager.getSelectedPrice()));
        sizes.setOnItemSelectedListener(this);
        shippingTypes = (Spinner) findViewById(findResourceId("shipping_type"));
        shippingTypes.setOnItemSelectedListener(this);

        String[] countryNames = CountryList.getCountryList();
        countryCode = Locale.getDefault().getCountry();
        Spinner countries = (Spinner) findViewById(findResourceId("country"));
        countries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryNames));
        countries.setSelection(Arrays.asList(countryNames).indexOf(CountryList.getCountryName(countryCode)));
        countries.setOnItemSelectedListener(this);

        findViewById(findResourceId("size_button")).setOnClickListener(this);
        findViewById(findResourceId("coupon_code_apply")).setOnClickListener(this);
        findViewById(findResourceId("next")).setOnClickListener(this);
        ((PaymentFragment) getFragmentManager().findFragmentById(findResourceId("payment_form"))).setAbleToChoose();

        loadShipping(null);
    }

    private void loadShipping(String coupon) {
        requestedCoupon = coupon;
        showProgress();
        new GetShippingPricesRequest(this, getIntent().getStringExtra("extra_affiliate"),
                localCurrency(), (int) (System.currentTimeMillis() / 1000),
                coupon, countryCode, this).execute();
    }

    /** The device's currency; none for a locale without a country or currency: the shop then picks one. */
    private static String localCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    private String field(String name) {
        return ((TextView) findViewById(findResourceId(name))).getText().toString().trim();
    }

    private float tierPrice() {
        return manager.getTier(manager.getSelectedPrice().getPrice()).getPrice(orderManager.getCurrency());
    }

    private void updatePrices() {
        if (orderManager.getCurrentShippingCost() == null) {
            return;
        }
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(orderManager.getCurrency()));
        float price = tierPrice();
        ((TextView) findViewById(findResourceId("price"))).setText(format.format(price));
        ((TextView) findViewById(findResourceId("shipping_cost"))).setText(
                format.format(orderManager.getCurrentShippingCost().getPrice()));
        ((TextView) findViewById(findResourceId("total"))).setText(format.format(orderManager.getTotalPrice(price)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == sizes) {
            manager.setSelectedPrice(manager.getSelectedClothPrices().get(position));
        } else if (parent == shippingTypes) {
            orderManager.setSelectedShipping(orderManager.getShippingCosts().get(position));
        } else {
            String code = CountryList.getCountryCode((String) parent.getItemAtPosition(position));
            if (!code.equals(countryCode)) {
                countryCode = code;
                loadShipping(couponCode);
            }
        }
        updatePrices();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == findResourceId("size_button")) {
            String title = getResources().getString(getResources().getIdentifier("co_velvitro_size_chart", "string", getPackageName()));
            startActivity(WebViewActivity.newIntent(this, title, sizeChart, true, false, true));
        } else if (id == findResourceId("coupon_code_apply")) {
            String code = field("coupon_code");
            loadShipping(code.isEmpty() ? null : code);
        } else if (id == findResourceId("next") && orderManager.getCurrentShippingCost() != null) {
            showProgress();
            new CreateCartRequest(this, getIntent().getStringExtra("extra_affiliate"), getIntent().getStringExtra("tee_id"),
                    field("email"), field("phone"), field("name"), field("address1"), field("address2"), field("city"),
                    null, CountryList.getCountryName(countryCode), countryCode, field("zip_code"), tierPrice(),
                    manager.getSelectedPrice().getId(), orderManager.getCurrentShippingCost().getId(),
                    orderManager.getCurrency(), couponCode, this).execute();
        }
    }

    @Override
    public void requestCompleted(GetShippingPricesResponse response) {
        hideProgress();
        couponCode = response.getCoupon() != null ? requestedCoupon : null;
        sizeChart = response.getSizeChart();
        orderManager.setCurrency(response.getCurrency());
        orderManager.setCoupon(response.getCoupon());

        // keep the shipping option picked before, when the new costs have it
        Shipping current = orderManager.getCurrentShippingCost();
        List<Shipping> costs = response.getShippingCosts();
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < costs.size(); i++) {
            names.add(costs.get(i).getName());
            if (current != null && costs.get(i).getId() == current.getId()) {
                selected = i;
            }
        }
        orderManager.setShippingCosts(costs);
        orderManager.setSelectedShipping(costs.isEmpty() ? null : costs.get(selected));
        shippingTypes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        if (!costs.isEmpty()) {
            shippingTypes.setSelection(selected);
        }
        updatePrices();
    }

    @Override
    public void requestFailed(String message) {
        hideProgress();
        showMessage(message);
    }

    @Override
    public void requestCompleted(CreateCartResponse cart) {
        if (cart.getCheckoutAmount() == 0) {
            new FreeCheckoutRequest(cart.getCartId(), 0, this).execute();
        } else if (Payment.PAY_PAL.equals(PaymentUtils.getPaymentMethod(this))) {
            hideProgress();
            startActivityForResult(PayPalActivity.newIntent(this, countryCode, Locale.getDefault().getLanguage(),
                    cart.getCartId(), cart.getCheckoutAmount()), REQUEST_PAYPAL);
        } else {
            String token;
            try {
                token = CardTokenizer.createToken(field("card"));
            } catch (IllegalArgumentException e) {
                requestFailed(getResources().getString(
                        getResources().getIdentifier("co_velvitro_your_card_is_invalid", "string", getPackageName())));
                return;
            }
            new StripeCheckoutRequest(cart.getCartId(), token, cart.getCheckoutAmount(), this).execute();
        }
    }

    @Override
    public void requestCompleted(CheckoutResponse response) {
        hideProgress();
        showReceipt(response.getOrderId(), response.getAddress(), response.getCheckoutAmount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYPAL && resultCode == RESULT_OK) {
            showReceipt(data.getStringExtra("order_id"), data.getStringExtra("address"), data.getFloatExtra("checkoutAmount", 0));
        }
    }

    private void showReceipt(String orderId, String address, float total) {
        Intent intent = ReceiptActivity.newIntent(this, manager.getSelectedCategory(), orderId, address,
                orderManager.getCurrentShippingCost(), orderManager.getCoupon(), total, orderManager.getCurrency(),
                picture, getIntent().getStringExtra("extra_app_name"));
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
