package co.velvitro.sdk;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import co.velvitro.sdk.fragment.FaqOptionDialogFragment;
import co.velvitro.sdk.handler.ParseClothingResult;
import co.velvitro.sdk.handler.ParseClothingTask;
import co.velvitro.sdk.handler.ParsePriceTask;
import co.velvitro.sdk.handler.ParseTiersTask;
import co.velvitro.sdk.model.Clothing;
import co.velvitro.sdk.network.DownloadAssetsRequest;
import co.velvitro.sdk.network.DownloadUpdateResponse;
import co.velvitro.sdk.network.SendDesignRequest;
import co.velvitro.sdk.network.SendDesignResponse;
import co.velvitro.sdk.view.TeeDesignView;
import co.velvitro.shared.adapter.ColorAdapter;
import co.velvitro.shared.handler.StyleHandler;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Style;
import co.velvitro.shared.model.Tier;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The SDK's start: the host app's picture on a tee of the catalogue, then the design sent to the shop.
 */
public class DesignActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        DownloadAssetsRequest.AssetsUpdateRequestListener, ParseClothingTask.ParseClothingTaskListener,
        ParsePriceTask.ParsePriceTaskListener, ParseTiersTask.ParseTiersTaskListener,
        SendDesignRequest.SendDesignRequestListener, FaqOptionDialogFragment.FaqOptionDialogListener {

    private TeeDesignView teeView;
    private ColorAdapter colorAdapter;
    private Spinner categories;
    private String originalImage;
    private final ClothManager manager = ClothManager.getInstance();

    public static Intent newIntent(Context context, String imagePath, String appName, String affiliate) {
        Intent intent = new Intent(context, DesignActivity.class);
        intent.putExtra("extra_image", imagePath);
        intent.putExtra("extra_app_name", appName);
        intent.putExtra("extra_affiliate", affiliate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("co_velvitro_sdk_design", "layout", getPackageName()));

        teeView = (TeeDesignView) findViewById(findResourceId("tee_view"));
        String imagePath = getIntent().getStringExtra("extra_image");
        Bitmap picture = BitmapFactory.decodeFile(imagePath);
        teeView.setImage(picture);
        // a missing or unreadable picture leaves the tee, and the design sent, without one
        originalImage = picture != null ? imagePath : null;

        colorAdapter = new ColorAdapter(this);
        GridView colors = (GridView) findViewById(findResourceId("colors"));
        colors.setAdapter(colorAdapter);
        colors.setOnItemClickListener(this);
        categories = (Spinner) findViewById(findResourceId("cloth_categories"));
        findViewById(findResourceId("reset")).setOnClickListener(this);
        findViewById(findResourceId("next")).setOnClickListener(this);

        showProgress();
        new DownloadAssetsRequest(this, getIntent().getStringExtra("extra_affiliate"), 0, 0, 0, this).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("co.velvitro.sdk.EXTRA_FINISH", false)) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getResources().getIdentifier("co_velvitro_menu_main", "menu", getPackageName()), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == findResourceId("faq")) {
            FaqOptionDialogFragment dialog = new FaqOptionDialogFragment();
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "faq");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionSelected(DialogFragment dialog, int which) {
        String[] titles = getResources().getStringArray(getResources().getIdentifier("co_velvitro_faq_array", "array", getPackageName()));
        String[] urls = getResources().getStringArray(getResources().getIdentifier("co_velvitro_faq_url_array", "array", getPackageName()));
        startActivity(WebViewActivity.newIntent(this, titles[which], urls[which], false, true, true));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResourceId("reset")) {
            teeView.reset();
        } else if (v.getId() == findResourceId("next")) {
            sendDesign();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        manager.setSelectedColor((int) id);
        showCloth();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ClothCategory category = manager.getCategories().get(position);
        if (category != manager.getSelectedCategory()) {
            manager.setSelectedCategory(category.getId());
            showCloth();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void requestCompleted(DownloadUpdateResponse response) {
        new ParseClothingTask(this, response.getClothingData(), this).execute();
        new ParsePriceTask(response.getPriceData(), this).execute();
        new ParseTiersTask(response.getTierData(), this).execute();
    }

    @Override
    public void requestFailed(String message) {
        hideProgress();
        showMessage(message);
    }

    @Override
    public void parseCompleted(ParseClothingResult result) {
        if (result.getCloths() == null) {
            hideProgress();
            return;
        }
        manager.setClothing(result.getColors(), result.getCategories(), result.getCloths());
        colorAdapter.setColors(result.getColors());
        List<String> names = new ArrayList<>();
        for (ClothCategory category : result.getCategories()) {
            names.add(category.getName());
        }
        categories.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        categories.setSelection(result.getCategories().indexOf(manager.getSelectedCategory()));
        categories.setOnItemSelectedListener(this);
        showCloth();
    }

    @Override
    public void parseCompleted(List<Price> prices) {
        manager.setPrices(prices);
    }

    @Override
    public void parseCompleted(Map<String, Tier> tiers) {
        manager.setTiers(tiers);
    }

    private void showCloth() {
        Clothing cloth = (Clothing) manager.getSelectedCloth();
        if (cloth == null) {
            return;
        }
        if (cloth.getTeeBitmap() != null && cloth.getCanvasBitmap() != null) {
            teeView.setCloth(cloth);
        } else {
            new ClothImagesTask(this).execute(cloth);
        }
    }

    private void sendDesign() {
        Clothing cloth = (Clothing) manager.getSelectedCloth();
        View canvasView = teeView.getChildAt(0);
        if (canvasView.getWidth() == 0) {
            return; // no cloth shown yet
        }
        try (InputStream in = getResources().openRawResource(
                getResources().getIdentifier("co_velvitro_sdk_default_style", "raw", getPackageName()))) {
            Style style = StyleHandler.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            style.setImageScale(teeView.getScale());
            style.setImageTranslation(new PointF(teeView.getImageScaledTranslationX(), teeView.getImageScaledTranslationY()));
            style.setImageRotation(teeView.getImageRotation());

            // the picture as the tee's canvas shows it
            Bitmap canvas = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
            canvasView.draw(new Canvas(canvas));
            File canvasFile = new File(getCacheDir(), "co_velvitro_canvas.png");
            try (FileOutputStream out = new FileOutputStream(canvasFile)) {
                canvas.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            showProgress();
            new SendDesignRequest(this, getIntent().getStringExtra("extra_affiliate"), StyleHandler.serialize(style),
                    style.getStyleId(), 0, 0, canvasFile.getPath(), originalImage,
                    cloth.getColorId(), cloth.getCategoryId(), null, this).execute();
        } catch (IOException | JSONException e) {
            showMessage(e.getMessage());
        }
    }

    @Override
    public void requestCompleted(SendDesignResponse response) {
        hideProgress();
        Intent intent = OrderActivity.newIntent(this, response.getTeeId());
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    public void requestFailed(SendDesignRequest request, String message) {
        hideProgress();
        showMessage(message);
    }

    /**
     * Fetches the two pictures of a cloth, then shows it if it is still the one selected.
     */
    private static class ClothImagesTask extends AsyncTask<Clothing, Void, Clothing> {

        private final WeakReference<DesignActivity> activity;

        ClothImagesTask(DesignActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected Clothing doInBackground(Clothing... cloths) {
            Clothing cloth = cloths[0];
            try {
                cloth.setTeeBitmap(NetworkHelper.getBitmap(cloth.getTeeImage()));
                cloth.setCanvasBitmap(NetworkHelper.getBitmap(cloth.getCanvasImage()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return cloth;
        }

        @Override
        protected void onPostExecute(Clothing cloth) {
            DesignActivity designActivity = activity.get();
            if (designActivity != null) {
                designActivity.hideProgress();
                if (cloth.getTeeBitmap() == null || cloth.getCanvasBitmap() == null) {
                    designActivity.showMessage("Error in loading data");
                } else if (cloth == designActivity.manager.getSelectedCloth()) {
                    designActivity.teeView.setCloth(cloth);
                }
            }
        }
    }
}
