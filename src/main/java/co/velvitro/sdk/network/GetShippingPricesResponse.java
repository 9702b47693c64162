/*
 * Holds the outcome of a shipping-price call: status, message, the currency of the prices, the
 * shipping list, the size-chart string and an optional Coupon. On an unsuccessful reply, every
 * field after the message is null. getCoupon can also be null on success when the reply had no
 * coupon.
 */
package co.velvitro.sdk.network;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Shipping;

import java.util.List;

public class GetShippingPricesResponse {

    private boolean success;
    private final boolean error;
    private final String message;
    private final String currency;
    private final String sizeChart;
    private final List<Shipping> shippingCosts;
    private Coupon coupon;

    public GetShippingPricesResponse(boolean success, boolean error, String message, String currency,
                                     Coupon coupon, String sizeChart, List<Shipping> shippingCosts) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.currency = currency;
        this.coupon = coupon;
        this.shippingCosts = shippingCosts;
        this.sizeChart = sizeChart;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Shipping> getShippingCosts() {
        return shippingCosts;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public String getSizeChart() {
        return sizeChart;
    }
}
