/*
 * Immutable outcome of a checkout call, built by both the free and the Stripe checkout requests.
 * It holds the server's flags and message, the returned tee, order and address values, and the
 * checkout amount the request was created with.
 */
package co.velvitro.sdk.network;

public class CheckoutResponse {

    private final boolean success;
    private final boolean error;
    private final String message;
    private final String teeId;
    private final String orderId;
    private final String address;
    /**
     * Copied from the request rather than read from the reply. It is 0 on the failure path.
     */
    private final float checkoutAmount;

    public CheckoutResponse(boolean success, boolean error, String message, String teeId,
                            String orderId, String address, float checkoutAmount) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.teeId = teeId;
        this.orderId = orderId;
        this.address = address;
        this.checkoutAmount = checkoutAmount;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() { return error; }

    public String getMessage() {
        return message;
    }

    public String getOrderId() { return orderId; }

    public String getAddress() { return address; }

    public float getCheckoutAmount (){ return checkoutAmount; }

}
