/*
 * Immutable result of a cart-creation call: the reply's success and error flags, its message, the
 * new cart id and the checkout amount. After a failed or unreadable call, the cart id is null and
 * the amount is 0.
 */
package co.velvitro.sdk.network;

public class CreateCartResponse {

    private final boolean success;
    private final boolean error;
    private final String message;
    private final String cartId;
    private final float checkoutAmount;

    public CreateCartResponse(boolean success, boolean error, String message, String cartId, float checkoutAmount) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.cartId = cartId;
        this.checkoutAmount = checkoutAmount;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getCartId() {
        return cartId;
    }

    public float getCheckoutAmount() {
        return checkoutAmount;
    }
}
