package co.velvitro.shared.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private static FontManager instance;

    private final Typeface brownRegular;

    private FontManager(Context context) {
        brownRegular = Typeface.createFromAsset(context.getAssets(), "fonts/brown_regular.ttf");
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context.getApplicationContext());
        }
        return instance;
    }

    public Typeface getBrownRegular() {
        return brownRegular;
    }
}
