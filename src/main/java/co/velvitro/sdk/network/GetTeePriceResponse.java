/*
 * Result of a tee price lookup. It holds the server flags and message, the currency of the prices,
 * an optional coupon, the shipping costs and the inventories. After a failed request, the currency
 * and all three collections are null. A successful reply always carries the two lists and the
 * currency, because the parser rejects a reply without them.
 */
package co.velvitro.sdk.network;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Inventory;
import co.velvitro.shared.model.Shipping;

import java.util.List;

public class GetTeePriceResponse {

    private boolean success;
    private final boolean error;
    private final String message;
    private final String currency;

    private final List<Shipping> shippingCosts;

    private final List<Inventory> inventories;
    /**
     * Null either after a failure or when the reply had no coupon object, so null alone does not
     * mean the request failed.
     */
    private Coupon coupon;

    public GetTeePriceResponse(boolean success, boolean error, String message, String currency, Coupon coupon,
                               List<Shipping> shippingCosts, List<Inventory> inventories) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.currency = currency;
        this.coupon = coupon;
        this.shippingCosts = shippingCosts;
        this.inventories = inventories;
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

    public List<Inventory> getInventories() {
        return inventories;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
