/*
 * Looks up the launcher activity through the package manager and launches it through ServerTest.
 * It then runs the main looper until the drawer menu has items and the list has an adapter. After
 * that it walks the tabs, the drawer menu and every adapter row, printing each non-empty text.
 * Finally it draws the decor view into an ARGB bitmap that is written out as a PNG.
 */
package com.alsatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does, against the stub server, and prints what the first screen
 * shows; saves a screenshot to target/start.png. Not a test: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTest {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The entry activity is taken from the manifest's launcher intent rather than named here,
        // so the run follows whatever the package declares.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        // Both waits run the main looper, where the server's answers are delivered. Reading the
        // menu or the adapter earlier would find them empty.
        waitUntil(() -> drawer.getMenu().size() > 0);
        ListView list = activity.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        System.out.println("Stub server: " + server.url());
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        for (int i = 0; i < drawer.getMenu().size(); i++)
            System.out.println("Drawer: " + drawer.getMenu().getItem(i).getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            printTexts(list.getAdapter().getView(i, null, list), "Row " + i + ":");

        View window = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup, so the bitmap matches the window. The
        // native graphics mode makes the drawing produce real pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view, String prefix) {
        // Empty text views are skipped. The recursion reaches every nested text view, and all of
        // them share the same row prefix.
        if (view instanceof TextView && ((TextView) view).length() > 0)
            System.out.println(prefix + " " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), prefix);
    }
}
