/*
 * Drives MainActivity under Robolectric against the `server` inherited from ServerTest. It checks
 * which pages the activity fetches and when, how the drawer, tabs, rows and search box react, and
 * the values passed to `hit`. Most tests call `start` first. `start` stores the ActivityController
 * in a field that `list`, `page`, `settle` and `read` all use, so those helpers work only after
 * `start` or a direct launch has set it. Request counts come from the server's list of requested
 * paths. `favorites` rewrites the saved favorites before a test relies on them.
 */
package com.alsatra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatra.App;
import com.alsatra.R;
import com.alsatra.ServerTest;
import com.alsatra.content.Preference;
import com.vorlonsoft.android.rate.AppRate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;

import io.fabric.sdk.android.Fabric;

public class MainActivityTest extends ServerTest {
    private ActivityController<MainActivity> controller;

    /**
     * Launches with no intent, then waits until the first tab's list has entries, so the main page
     * has been fetched and shown before a test inspects it.
     */
    private MainActivity start() {
        controller = launch(MainActivity.class, null);
        waitUntil(() -> list(0).getCount() > 0);
        return controller.get();
    }

    private ListView list(int tab) {
        return (ListView) page(tab).findViewById(R.id.listView);
    }

    private View page(int tab) {
        // Finds the tab's fragment by the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter gives the fragments it adds. If that tab's fragment was never
        // created, `findFragmentByTag` gives null and the `getView` call throws.
        return controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
    }

    private void settle(int tab) {
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(tab, true);
        // `setCurrentItem` is called with smooth scrolling, so the test runs `frames` afterwards
        // and reads the tab only once the switch has played out.
        frames(controller.get());
    }

    private static int requests(String path) {
        // Counts only whole-path matches. A path such as "category/Main+dishes" is therefore not
        // counted under "category".
        return Collections.frequency(server.requests, path);
    }

    /**
     * Removes every saved favorite, then adds the given ids in order. With no ids the saved list
     * is left empty.
     */
    private static void favorites(String... ids) {
        for (String id : Preference.getFavorites())
            Preference.removeFavorite(id);
        for (String id : ids)
            Preference.addFavorite(id);
    }

    @Test
    public void startShowsMainPageDrawerMenuAndScreenView() {
        MainActivity activity = start();
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        assertEquals(4, drawer.getMenu().size());
        assertEquals("Main dishes", drawer.getMenu().getItem(1).getTitle());
        assertEquals(1 + 6, list(0).getCount());
        // One request to main: starting the activity fetches the main page only once.
        assertEquals(1, requests("main"));
        hit("t=screenview", "cd=MainActivity");
    }

    @Test
    public void tabsLoadWhenSettledOnAndTheTabSurvivesRecreate() {
        start();
        settle(1);
        settle(0);
        settle(1);
        // Tab 1 was left and entered again around its load, yet exactly one ingredients request
        // may be made.
        waitUntil(() -> list(1).getCount() > 0);
        assertEquals(1, requests("ingredients"));
        settle(2);
        waitUntil(() -> list(2).getCount() > 0);
        settle(1);
        settle(2);
        // Returning to tab 2 soon after its load must not ask for daily again.
        assertEquals(1, requests("daily"));
        // Tab switching leaves the main list as it was.
        assertEquals(1 + 6, list(0).getCount());

        // After `recreate`, the pager must come back on tab 2, and the new instance asks for daily
        // once more, making two requests in all.
        controller.recreate();
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.viewPager)).getCurrentItem());
        waitUntil(() -> list(2).getCount() > 0);
        assertEquals(2, requests("daily"));
    }

    @Test
    public void dailyIsAskedAgainAfterFiveMinutesAndTheSamePageChangesNothing() throws Exception {
        start();
        settle(2);
        waitUntil(() -> list(2).getCount() > 0);
        // A one-element array lets the anonymous observer count into a variable the test can read.
        int[] changes = {0};
        list(2).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Reaches the private time of the last daily response, so the test can age it instead of
        // waiting five minutes.
        Field last = MainActivity.class.getDeclaredField("lastDailyResponseReceived");
        last.setAccessible(true);
        // 5 × 60 × 1000 = 300,000 ms plus 1,000 ms puts the last response 301,000 ms in the past,
        // just over five minutes.
        Date aged = new Date(System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
        last.set(controller.get(), aged);
        settle(1);
        settle(2);
        // Waits both for the second request and for the field to be replaced, so the response has
        // been handled before the change count is read.
        waitUntil(() -> requests("daily") == 2 && !aged.equals(read(last)));
        // The repeated daily page must not notify the adapter of any change.
        assertEquals(0, changes[0]);
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError that fails the test, so
     * callers need no try block.
     */
    private Object read(Field field) {
        try {
            return field.get(controller.get());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void favoritesTabShowsInfoWhenEmptyAndPostsSavedFavorites() {
        favorites();
        start();
        settle(3);
        // With no favorites, no request is sent and the info image shows in place of the list.
        assertEquals(0, requests("favorites"));
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.ivInfo).getVisibility());
        assertEquals(View.GONE, list(3).getVisibility());

        favorites("1", "5");
        // The favorites change while the activity runs; a pause and resume is what makes the test
        // expect them to be read, giving two rows.
        controller.pause().resume();
        waitUntil(() -> list(3).getCount() == 2);
        assertEquals(View.GONE, page(3).findViewById(R.id.ivInfo).getVisibility());
        int[] changes = {0};
        list(3).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // A third id is added while tab 3 is shown. Leaving and re-entering the tab must post the
        // favorites again and change the adapter exactly once.
        Preference.addFavorite("3");
        settle(0);
        settle(3);
        waitUntil(() -> changes[0] == 1);
        // Two favorites requests in all: one after the resume and one after returning to the tab.
        assertEquals(2, requests("favorites"));
        // The container of row 1 must now hold three items, one for each saved id.
        assertEquals(3, ((ViewGroup) list(3).getAdapter().getView(1, null, list(3)).findViewById(R.id.llVerticalListContainer)).getChildCount());
    }

    @Test
    public void drawerEntryOpensItsPageOrLinkAndCloses() {
        MainActivity activity = start();
        waitUntil(() -> ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().size() > 0);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        // Opened without animation, so the drawer is already open when the entry is chosen.
        drawer.openDrawer(GravityCompat.START, false);
        menu.performItemAction(menu.getItem(1), 0);
        frames(activity);
        // Choosing a drawer entry must close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicContentActivity.class.getName(), page.getComponent().getClassName());
        // The category is passed after its service name, with the space encoded as a plus.
        assertEquals("category/Main+dishes", page.getStringExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME));

        // The fourth entry must start a view intent on the server's own address instead of an
        // in-app page.
        menu.performItemAction(menu.getItem(3), 0);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url(), link.getDataString());

        // Launching the intent captured above checks the event values sent for that category.
        launch(DynamicContentActivity.class, page);
        hit("t=event", "ec=category/Main+dishes", "ea=category", "el=Main+dishes");
    }

    @Test
    public void failedRequestHidesProgressAndShowsError() throws Exception {
        MainActivity activity;
        // A socket on a free port that never accepts and never answers, so the activity's first
        // request gets no reply while the try block is open.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Points the recipes.api property at that socket before the activity is launched.
            System.setProperty("recipes.api", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            activity = launch(MainActivity.class, null).get();
            // While the request is waiting, the progress dialog must be showing.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // The socket is closed when the try block ends, so the waiting request fails; the dialog's
        // window is then watched until it is hidden and a snackbar appears.
        View progress = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> progress.getVisibility() == View.GONE && activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.service_unexpected_error), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void crashReportingAndLeakWatcherStartAndRateDialogWaitsForFourDaysAndEightLaunches() throws Exception {
        Field appRate = AppRate.class.getDeclaredField("singleton");
        appRate.setAccessible(true);
        appRate.set(null, null); // AppRate keeps the context it first had: give it this test's
        try {
            MainActivity activity = start();
            assertTrue(Fabric.isInitialized());
            assertNotNull(App.getRefWatcher(activity));
            assertFalse(AppRate.with(activity).isShowingRateDialog());

            // The install date is set 4 × 24 × 3600 × 1000 = 345,600,000 ms plus 1,000 ms ago,
            // with seven launches recorded. The next start makes the eighth launch, meeting both
            // limits. `commit` writes the values before that start runs.
            RuntimeEnvironment.getApplication().getSharedPreferences("androidrate_pref_file", 0).edit()
                    .putLong("androidrate_install_date", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L - 1000)
                    .putInt("androidrate_launch_times", 7).commit();
            // A second start on a new controller; the check still goes through the first activity,
            // because `AppRate.with` works on the shared singleton.
            start();
            assertTrue(AppRate.with(activity).isShowingRateDialog());
        } finally {
            // Cleared again so later tests do not get this test's instance.
            appRate.set(null, null);
        }
    }

    @Test
    public void searchBoxIsTiedToSearchableActivity() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menuSearch).getActionView() instanceof SearchView);
        PackageManager pm = activity.getPackageManager();
        // The main activity's meta-data names SearchableActivity as its default searchable
        // activity, relative to the package.
        assertEquals(".ui.activity.SearchableActivity", pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable"));
        // A search intent limited to the app's package must resolve to SearchableActivity first.
        assertEquals(SearchableActivity.class.getName(), pm.queryIntentActivities(new Intent(Intent.ACTION_SEARCH)
                .setPackage(activity.getPackageName()), 0).get(0).activityInfo.name);
        // SearchableActivity must carry the searchable XML as its configuration.
        assertEquals(R.xml.searchable, pm.getActivityInfo(new ComponentName(activity, SearchableActivity.class), PackageManager.GET_META_DATA)
                .metaData.getInt("android.app.searchable"));
    }

    @Test
    public void rowTapsOpenPagesAndSocialBarShares() {
        MainActivity activity = start();
        // The row view is built fresh from the adapter with no recycled view. Tapping the third
        // child of row 4's container must open recipe 3.
        View allRecipes = list(0).getAdapter().getView(4, null, list(0));
        ((ViewGroup) allRecipes.findViewById(R.id.llVerticalListContainer)).getChildAt(2).performClick();
        assertEquals("recipe/3", shadowOf(activity).getNextStartedActivity().getStringExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME));

        settle(2);
        waitUntil(() -> list(2).getCount() > 0);
        // In the daily list, the Facebook button sits at position 2; its tap must start a view
        // intent on the sharer address, with the page address as `u`.
        list(2).getAdapter().getView(2, null, list(2)).findViewById(R.id.ibFacebook).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=http"));
        hit("ec=share", "ea=facebook");
    }
}
