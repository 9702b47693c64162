/*
 * Base for the SDK's background network requests. The constructor reads the device locale once and
 * keeps the language, country name and country code. Subclasses call getData and getHeaders inside
 * their background work to start the form fields and headers of each call.
 */
package co.velvitro.sdk.network;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseRequest<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private String locale;
    private final String country;
    private final String countryCode;
    private final String affiliate;

    public BaseRequest(Context context, String affiliate) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        Locale sysLocale = conf.locale;
        // Keeps only the language part, e.g. "en" for en_US.
        locale = sysLocale.getLanguage();
        // Country name as written in the device's default language; countryCode keeps the
        // two-letter code.
        country = sysLocale.getDisplayCountry();
        countryCode = sysLocale.getCountry();
        // Chinese gets a region suffix only for Hong Kong and Taiwan: zh with HK becomes zh_hk, zh
        // with TW becomes zh_tw, and zh with CN or with no region stays zh.
        if ("zh".equals(locale)) {
            if ("HK".equals(countryCode)) {
                locale = "zh_hk";
            } else if ("TW".equals(countryCode)) {
                locale = "zh_tw";
            }
        }
        this.affiliate = affiliate;
        // Currency lookup for the system locale; the resulting code is not kept
        try {
            Currency.getInstance(sysLocale).getCurrencyCode();
        } catch (IllegalArgumentException | NullPointerException e) {
            // a locale without a country, or a region without a currency, has none
        }
    }

    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String userAgent = String.format("Printshop SDK %s (%s; Android %s; %s)",
                "1.0", Build.MODEL, Build.VERSION.RELEASE, locale);
        headers.put("User-Agent", userAgent);
        return headers;
    }

    /**
     * Builds a fresh HashMap on each call, so a subclass can add its own fields without affecting
     * any other request.
     */
    protected Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        data.put("locale", locale);
        data.put("country", country);
        data.put("country_code", countryCode);
        data.put("affiliate", affiliate);
        return data;
    }

}
