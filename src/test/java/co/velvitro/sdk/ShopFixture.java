package co.velvitro.sdk;

import co.velvitro.stubs.ShopServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the shop server stand-in on 127.0.0.1, points the SDK at it, and runs the SDK's tasks to their end.
 */
public abstract class ShopFixture {

    protected ShopServer server;
    private PausedExecutorService executor;

    @Before
    public void startShop() throws IOException {
        // Port 0 lets the system pick a free port, and the URL handed to the SDK carries the port
        // actually bound, so tests never clash on a fixed port.
        server = new ShopServer(0);
        server.start();
        System.setProperty("velvitro.server", server.getUrl());
        executor = new PausedExecutorService();
        // Background tasks now queue on the paused executor and run only when settle() calls
        // runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopShop() {
        // Cleared so a later test never reaches this stopped server.
        System.clearProperty("velvitro.server");
        server.stop();
        executor.shutdown();
    }

    /** Runs the background tasks and what they post to the main thread until nothing is left. */
    protected void settle() {
        // A main-thread task can start new background work and background work posts back, so loop
        // until a pass runs no background task.
        do {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        } while (executor.runAll() > 0);
    }

    protected static String picture(int width, int height) throws IOException {
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.getPath();
    }

    /** What a host app does: starts the SDK with its picture, name and affiliate. */
    protected DesignActivity startDesign() throws IOException {
        DesignActivity activity = Robolectric.buildActivity(DesignActivity.class, DesignActivity.newIntent(
                RuntimeEnvironment.getApplication(), picture(64, 48), "Host App", "host")).setup().get();
        settle();
        return activity;
    }
}
