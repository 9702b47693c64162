package co.velvitro.sdk;

import android.content.Context;
import android.content.Intent;

public class OrderActivity extends BaseActivity {

    public static Intent newIntent(Context context, String teeId) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("tee_id", teeId);
        return intent;
    }
}
