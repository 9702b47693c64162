/*
 * Keeps the chosen payment method in the app's private preferences file, so getPaymentMethod
 * returns whatever setPaymentMethod last wrote, from any screen that has a Context.
 */
package co.velvitro.shared.utils;

import android.content.Context;
import android.content.SharedPreferences;

import co.velvitro.shared.model.Payment;

public class PaymentUtils {

    private static final String PREFERENCES = "co.velvitro.sdk";
    private static final String PAYMENT_METHOD = "payment_method";

    public static String getPaymentMethod(Context context) {
        // Until a method has been saved, Payment.CREDIT_CARD is returned as the default.
        return preferences(context).getString(PAYMENT_METHOD, Payment.CREDIT_CARD);
    }

    public static void setPaymentMethod(Context context, String paymentMethod) {
        preferences(context).edit().putString(PAYMENT_METHOD, paymentMethod).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
