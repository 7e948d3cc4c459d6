package com.alsatra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import recipeapi.RecipeApiServer;

/**
 * Runs the app in Robolectric against the stub recipe API server, which the recipes.api setting
 * points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static RecipeApiServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointAtServer() throws IOException {
        if (server == null)
            server = RecipeApiServer.start(0);
        System.setProperty("recipes.api", server.url());
        server.requests.clear();
        server.registrations.clear();
        // Analytics hits are then only logged (GAv4), not sent.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** Lets animations end: advances the clock and draws the window, as the host's frames do. */
    protected static void frames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an analytics hit (logged by the dry run) that holds all the parts. */
    protected static void hit(String... parts) {
        waitUntil(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> Arrays.stream(parts).allMatch(log.msg::contains)));
    }

    /** Runs the main looper, where Volley delivers its answers, until done (at most 10 s). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
