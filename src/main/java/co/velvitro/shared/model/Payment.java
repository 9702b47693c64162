/*
 * Holds three payment-method label strings; no instances or state.
 */
package co.velvitro.shared.model;

public class Payment {

    public static final String PAY_PAL = "PayPal";
    public static final String ALIPAY = "Alipay";
    public static final String CREDIT_CARD = "Credit Card";
}
