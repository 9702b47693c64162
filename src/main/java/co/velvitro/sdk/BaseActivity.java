package co.velvitro.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import co.velvitro.stubs.AnalyticsTracker;

public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    protected int findResourceId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void trackScreen(String path) {
        AnalyticsTracker.sendScreen(path);
    }

    protected void trackTransaction(String orderId, String affiliate, float price, float shipping, String currency) {
        AnalyticsTracker.sendTransaction(orderId, affiliate, price, shipping, currency);
    }
}
