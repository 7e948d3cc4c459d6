/*
 * Drives DynamicContentActivity under Robolectric against the stub server's pages. The tests cover
 * the rows each page's view models produce, taps that open further pages or links, the favourite
 * box, sharing, rotation and the up arrow. They also cover the type, direction and ad-size lookups
 * that rows are built from. open() launches the activity for a service method name and waits until
 * the list has an adapter. row() builds a row anew from that adapter. nextPage() checks that the
 * next started activity is another dynamic page and returns the service method it asks for.
 */
package com.alsatra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatra.R;
import com.alsatra.ServerTest;
import com.alsatra.constant.Direction;
import com.alsatra.constant.ViewModelType;
import com.alsatra.content.Preference;
import com.alsatra.network.model.ViewModel;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.ui.adapter.DynamicContentListAdapter;
import com.alsatra.ui.view.AdBannerLayout;
import com.alsatra.ui.view.HtmlModelLayout;
import com.alsatra.ui.view.RecipeModelLayout;
import com.alsatra.ui.view.SocialBarLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

public class DynamicContentActivityTest extends ServerTest {
    private ActivityController<DynamicContentActivity> controller;

    private DynamicContentActivity open(String serviceMethodName) {
        // The service method name in the extra becomes the path requested from the server, as the
        // first request checked below shows.
        controller = launch(DynamicContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DynamicContentActivity.class)
                .putExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME, serviceMethodName));
        // An adapter on the list marks the page as arrived, and rows can be read from then on.
        waitUntil(() -> list().getAdapter() != null);
        return controller.get();
    }

    private ListView list() {
        return controller.get().findViewById(R.id.listView);
    }

    /** Row i of the page; row 0 is the header when the page has a title. */
    private View row(int i) {
        // getView with no convert view builds a new row on each call, so changes made to a row on
        // screen are not seen here, while saved state is read again.
        return list().getAdapter().getView(i, null, list());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String nextPage() {
        // Robolectric removes the intent it returns, so each call sees the next activity started
        // after the previous one.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DynamicContentActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME);
    }

    private static ViewGroup child(View row, int id) {
        return (ViewGroup) row.findViewById(id);
    }

    @Test
    public void recipePageShowsHeaderRecipeSocialBarListAndActiveAds() {
        DynamicContentActivity activity = open("recipe/3");
        assertEquals("recipe/3", server.requests.get(0));
        // The count is four: the header, the recipe, the social bar and the more list.
        assertEquals(4, list().getCount());
        assertEquals("Stuffed Peppers", text(row(0), R.id.tvTitle));
        View recipe = row(1);
        assertTrue(recipe instanceof RecipeModelLayout);
        assertEquals("6 people", text(recipe, R.id.tvPeople));
        assertEquals("60 min", text(recipe, R.id.tvTime));
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.ivPeopleIcon).getVisibility());
        assertTrue(text(recipe, R.id.tvIngredients).contains("green pepper"));
        // The preparation HTML is rendered as styled text, so no raw tags remain.
        assertFalse(text(recipe, R.id.tvPreperation).contains("<p>"));
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.flPhoto).getVisibility());
        assertTrue(row(2) instanceof SocialBarLayout);
        View more = row(3);
        // The more list is horizontal, so its vertical container is hidden and its items show the
        // square photo instead of the circle.
        assertEquals(View.GONE, more.findViewById(R.id.llVerticalListContainer).getVisibility());
        View item = child(more, R.id.flHorizontalListContainer).getChildAt(0);
        assertEquals(View.GONE, item.findViewById(R.id.ivCirclePhoto).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.ivSquarePhoto).getVisibility());
        // A recipe page shows both page banners, and each one holds an AdView.
        for (int id : new int[]{R.id.adBannerLayoutHeader, R.id.adBannerLayoutFooter}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            assertTrue(child(activity.getWindow().getDecorView(), id).getChildAt(0) instanceof AdView);
        }
    }

    private static String loadedHtml(View row) {
        ShadowWebView.LoadData data = shadowOf((WebView) row.findViewById(R.id.webView)).getLastLoadData();
        // Checking for base64 ensures that the decode below returns exactly the HTML handed to the
        // WebView.
        assertEquals("base64", data.encoding);
        return new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void mainPageShowsSliderListsBannerAdAndHtmlWithoutPageAds() {
        DynamicContentActivity activity = open("main");
        // Row 0 is the header, so the slider is row 1.
        assertEquals(6, child(row(1), R.id.indicator).getChildCount());
        View rounded = row(2);
        assertEquals(View.VISIBLE, rounded.findViewById(R.id.btnMore).getVisibility());
        // In the rounded list, the first item's square photo is hidden.
        assertEquals(View.GONE, child(rounded, R.id.flHorizontalListContainer).getChildAt(0).findViewById(R.id.ivSquarePhoto).getVisibility());
        // This vertical list has no more button and lays out six items.
        assertEquals(View.GONE, row(4).findViewById(R.id.btnMore).getVisibility());
        assertEquals(6, child(row(4), R.id.llVerticalListContainer).getChildCount());
        // Row 5 is a banner row whose AdView uses the BANNER size.
        assertEquals(AdSize.BANNER, ((AdView) ((ViewGroup) row(5)).getChildAt(0)).getAdSize());
        assertTrue(loadedHtml(row(6)).contains("6 recipes"));
        // A colour's "#" and a "%" stay in the page, as a data URL would otherwise cut or misread them.
        String styled = "<p style='color:#a52a2a'>100% homemade</p>";
        // A layout built from a view model holding only the HTML tests the encoding apart from any
        // page.
        assertEquals(styled, loadedHtml(new HtmlModelLayout(activity, new Gson().fromJson("{\"html\":\"" + styled + "\"}", ViewModel.class))));
        // The main page has no page-level ads: the header banner is hidden and the footer holds no
        // child.
        assertEquals(View.GONE, activity.findViewById(R.id.adBannerLayoutHeader).getVisibility());
        assertEquals(0, child(activity.getWindow().getDecorView(), R.id.adBannerLayoutFooter).getChildCount());
    }

    @Test
    public void rowTapsOpenTheirPagesOrLinks() {
        open("main");
        // Tapping the second vertical item opens that item's recipe page.
        child(row(4), R.id.llVerticalListContainer).getChildAt(1).performClick();
        assertEquals("recipe/2", nextPage());
        row(2).findViewById(R.id.btnMore).performClick();
        assertEquals("category/Soups", nextPage());
        row(3).findViewById(R.id.ivBanner).performClick();
        assertEquals("category/Desserts", nextPage());
        View slider = row(1).findViewById(R.id.viewPager);
        // A down and an up 50 ms apart at the same spot form a single tap for the pager's
        // detector. It clicks the current slide, which is the first one since no swipe happened.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("recipe/1", nextPage());

        open("ingredients");
        // The first button of the button list opens its ingredient page.
        child(row(1), R.id.llButtonsContainer).getChildAt(0).performClick();
        assertEquals("ingredient/red+lentils", nextPage());
        // On this page the more button is a link, so it starts a view intent for the server's base
        // address instead of another page.
        row(1).findViewById(R.id.btnMore).performClick();
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url(), link.getDataString());
    }

    @Test
    public void favoriteBoxSavesAndRemovesTheRecipe() {
        // Removing the favourite first makes the box start unchecked, whatever an earlier run
        // saved.
        Preference.removeFavorite("4");
        DynamicContentActivity activity = open("recipe/4");
        // Waiting for laid-out children lets the test click the box in the row actually shown, not
        // in a copy made by row().
        waitUntil(() -> list().getChildCount() > 1);
        CheckBox favorite = list().getChildAt(1).findViewById(R.id.cbFavorite);
        assertFalse(favorite.isChecked());
        favorite.performClick();
        assertTrue(Preference.getFavorites().contains("4"));
        // The snackbar is shown later on the looper, so the test waits until its text view exists.
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.added_to_favorites), text(activity.getWindow().getDecorView(), R.id.snackbar_text));

        // A freshly built row reads the saved favourites, so it comes up checked.
        assertTrue(((CheckBox) row(1).findViewById(R.id.cbFavorite)).isChecked());
        favorite.performClick();
        assertFalse(Preference.getFavorites().contains("4"));
        // The added message may still be showing, so the test waits until the text changes to the
        // removal message.
        waitUntil(() -> activity.getString(R.string.removed_from_favorites).equals(text(activity.getWindow().getDecorView(), R.id.snackbar_text)));
    }

    @Test
    public void shareItemAndSocialBarShareThePage() {
        // Before its page has arrived (not yet resumed), the share item shares nothing.
        ActivityController<DynamicContentActivity> early = Robolectric.buildActivity(DynamicContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DynamicContentActivity.class)
                .putExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME, "recipe/1")).create();
        // Adding it to controllers lets closeActivities tear it down after the test.
        controllers.add(early);
        shadowOf(early.get()).clickMenuItem(R.id.menuShare);
        assertNull(shadowOf(early.get()).getNextStartedActivity());

        DynamicContentActivity activity = open("recipe/1");
        shadowOf(activity).clickMenuItem(R.id.menuShare);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", send.getType());
        // The shared text is the title, a colon, the summary, a blank line and then the page URL
        // under the API base.
        assertEquals("Lentil Soup: A thick red lentil soup with mint.\n\n" + server.url() + "recipe/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // hit waits for a dry-run analytics log line that contains both the share category and the
        // action.
        hit("ec=share", "ea=action_bar");

        View bar = row(2);
        // With WhatsApp not installed and no telephony feature, both of these buttons are hidden.
        assertEquals(View.GONE, bar.findViewById(R.id.ibWhatsapp).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.ibSms).getVisibility());
        bar.findViewById(R.id.ibTwitter).performClick();
        // Twitter is not installed here, so the web intent link is opened instead.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?url="));
        bar.findViewById(R.id.ibMail).performClick();
        assertEquals("mailto:", shadowOf(activity).getNextStartedActivity().getDataString());
        hit("ec=share", "ea=mail");

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // After WhatsApp is installed and telephony is enabled, a freshly built bar (row 2 again)
        // shows both buttons.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        bar = row(2);
        bar.findViewById(R.id.ibWhatsapp).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", app.getPackage());
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).endsWith("recipe/1"));
        bar.findViewById(R.id.ibSms).performClick();
        assertEquals("smsto:", shadowOf(activity).getNextStartedActivity().getDataString());
        hit("ec=share", "ea=sms");
    }

    @Test
    public void rotationAsksAgainOnlyBeforeThePageArrived() {
        controller = Robolectric.buildActivity(DynamicContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DynamicContentActivity.class)
                .putExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME, "recipe/2")).create();
        controllers.add(controller);
        // Rotating right after create, before the answer has arrived, makes the recreated activity
        // ask for the page again, which gives two requests.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        controller.start().resume().visible();
        waitUntil(() -> list().getAdapter() != null && Collections.frequency(server.requests, "recipe/2") == 2);
        // Advancing the clock one second lets delayed work settle before the header and rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list().getHeaderViewsCount());
        assertEquals(4, list().getCount());

        ListAdapter adapter = list().getAdapter();
        // Rotating after the page has arrived keeps the same adapter and sends no new request,
        // while the footer still ends up holding an AdView.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertSame(adapter, list().getAdapter());
        assertEquals(2, Collections.frequency(server.requests, "recipe/2"));
        assertTrue(child(controller.get().getWindow().getDecorView(), R.id.adBannerLayoutFooter).getChildAt(0) instanceof AdView);
    }

    @Test
    public void upArrowGoesBack() {
        DynamicContentActivity activity = open("category/Soups");
        // The home item is the action bar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typeAndDirectionLookupsAreExactAndUnknownRowsStayEmpty() {
        // Lookups match names exactly, so a different case, null or an unknown name all give null.
        assertEquals(ViewModelType.BUTTON_LIST, ViewModelType.get("buttonlist"));
        assertNull(ViewModelType.get("List"));
        assertNull(ViewModelType.get(null));
        assertEquals(Direction.HORIZONTAL, Direction.get("h"));
        assertNull(Direction.get("x"));
        // A row of an unknown type gives an empty LinearLayout rather than failing.
        DynamicContentResponse page = new Gson().fromJson("{\"view\":[{\"type\":\"video\"}]}", DynamicContentResponse.class);
        View row = new DynamicContentListAdapter(RuntimeEnvironment.getApplication(), page).getView(0, null, null);
        assertTrue(row instanceof LinearLayout);
        assertEquals(0, ((LinearLayout) row).getChildCount());
    }

    @Test
    public void adSizeComesFromItsNameAndUnknownNamesGetSmartBanner() {
        Gson gson = new Gson();
        // The adsize name selects the AdSize constant with that name.
        AdBannerLayout large = new AdBannerLayout(RuntimeEnvironment.getApplication(), gson.fromJson("{\"adsize\":\"LARGE_BANNER\"}", ViewModel.class));
        assertEquals(AdSize.LARGE_BANNER, ((AdView) large.getChildAt(0)).getAdSize());
        AdBannerLayout unknown = new AdBannerLayout(RuntimeEnvironment.getApplication(), gson.fromJson("{\"adsize\":\"HUGE\"}", ViewModel.class));
        // A smart banner resolves to an auto-sized ("_as") size for the screen when it loads.
        assertTrue(((AdView) unknown.getChildAt(0)).getAdSize().toString().endsWith("_as"));
    }

    @Test
    public void headerIsLeftOutWithoutTitleAndHidesAMissingSummary() {
        open("category/Desserts");
        // Without a summary, the header hides its summary text view.
        assertEquals(View.GONE, row(0).findViewById(R.id.tvSummary).getVisibility());
        open("search/zzz");
        // A page with no title gets no header view at all.
        assertEquals(0, list().getHeaderViewsCount());
    }
}
