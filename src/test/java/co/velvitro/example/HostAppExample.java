package co.velvitro.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import co.velvitro.sdk.DesignActivity;
import co.velvitro.sdk.ShopFixture;
import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.utils.ClothManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK started as a host app starts it, under Robolectric (its host here), against the shop server
 * stand-in that ShopFixture starts. Run: mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample extends ShopFixture {

    @Test
    public void startTheSdk() throws Exception {
        // the host app's part: the design screen with the user's picture, the app's name and its affiliate id
        Intent intent = DesignActivity.newIntent(RuntimeEnvironment.getApplication(), picture(640, 480), "My App", "my-app");
        // The screen is read only after settle(), as the tests also do after each step that waits
        // on the shop server.
        DesignActivity screen = Robolectric.buildActivity(DesignActivity.class, intent).setup().get();
        settle();

        // what the screen shows
        Spinner style = screen.findViewById(id(screen, "cloth_categories"));
        GridView colors = screen.findViewById(id(screen, "colors"));
        List<String> colorNames = new ArrayList<>();
        for (int i = 0; i < colors.getAdapter().getCount(); i++) {
            // The colour grid's items are ClothColor objects; the loop collects their names for
            // the printout.
            colorNames.add(((ClothColor) colors.getAdapter().getItem(i)).getName());
        }
        Bitmap tee = ClothManager.getInstance().getSelectedCloth().getTeeBitmap();
        // The user's picture is the tee view's first child, laid out on the selected cloth's
        // canvas.
        ImageView canvas = (ImageView) ((ViewGroup) screen.findViewById(id(screen, "tee_view"))).getChildAt(0);
        System.out.println("style: " + style.getSelectedItem());
        System.out.println("colours: " + String.join(", ", colorNames));
        System.out.println("tee picture: " + tee.getWidth() + "x" + tee.getHeight() + ", the user's picture ("
                + canvas.getDrawable().getIntrinsicWidth() + "x" + canvas.getDrawable().getIntrinsicHeight()
                + ") on its " + canvas.getWidth() + "x" + canvas.getHeight() + " canvas");
    }

    /**
     * Ids are looked up by name at run time, which gives 0 for an unknown name, and then
     * findViewById returns null.
     */
    private static int id(DesignActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
