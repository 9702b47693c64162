/*
 * Per-currency price table for one tier type. Lookups fall back to the USD entry, and the
 * no-argument form uses the default locale's currency.
 */
package co.velvitro.shared.model;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Tier {
    private final String type;
    private Map<String, Float> data = new HashMap<>();

    public Tier(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void addData(String currency, float price) {
        data.put(currency, price);
    }

    public float getPrice(String currency) {
        // A missing currency falls back to USD. If USD is also absent, get returns null, and
        // unboxing it throws NullPointerException.
        if (data.containsKey(currency)) {
            return data.get(currency);
        } else {
            return data.get("USD");
        }
    }

    public float getPrice() {
        String code = null;
        try {
            code = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException | NullPointerException e) {
            // a locale without a country, or a region without a currency: the USD price
        }
        // code is still null after a caught exception, which never matches a stored key, so the
        // USD price is used.
        return getPrice(code);
    }
}
