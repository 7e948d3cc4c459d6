/*
 * Tests SearchableActivity by launching it with the search intent built by `search`, waiting for
 * its list adapter, and then checking several things: the path the server logged, the rows, the
 * toolbar's search view, and the intents that taps start. `open` or a direct launch sets the
 * controller field, which `list`, `searchItem` and `row` read, so those helpers need it first. The
 * last test builds a no-result row straight from JSON, without an activity.
 */
package com.alsatra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatra.R;
import com.alsatra.ServerTest;
import com.alsatra.network.model.ViewModel;
import com.alsatra.ui.view.SearchNoresultModelLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchableActivityTest extends ServerTest {
    private ActivityController<SearchableActivity> controller;

    /** The intent that the host sends when the search view submits the query. */
    private static Intent search(String query) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchableActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private SearchableActivity open(String query) {
        controller = launch(SearchableActivity.class, search(query));
        waitUntil(() -> list().getAdapter() != null);
        return controller.get();
    }

    private ListView list() {
        return controller.get().findViewById(R.id.listView);
    }

    private MenuItem searchItem() {
        return ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuSearch);
    }

    private View row(int i) {
        // Builds the view with no recycled view, so it works for positions that are not on screen.
        return list().getAdapter().getView(i, null, list());
    }

    @Test
    public void searchListsMatchesInTheExpandedSearchView() {
        open("rice pudding");
        // The first request sent carries the query with its space encoded as a plus.
        assertEquals("search/rice+pudding", server.requests.get(0));
        assertEquals(1, ((ViewGroup) row(1).findViewById(R.id.llVerticalListContainer)).getChildCount());
        // The search view opens expanded and keeps the submitted query.
        assertTrue(searchItem().isActionViewExpanded());
        assertEquals("rice pudding", ((SearchView) searchItem().getActionView()).getQuery().toString());
    }

    @Test
    public void noResultSuggestsAWordThatSearchesAgain() {
        open("chiken");
        View noResult = row(0);
        assertEquals("No recipe found for \"chiken\".", ((TextView) noResult.findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(((TextView) noResult.findViewById(R.id.tvSuggest)).getText().toString().startsWith("chicken "));
        // The suggest button only fills the search view; the test sends the search intent itself
        // with `newIntent`.
        noResult.findViewById(R.id.btnSuggest).performClick();
        SearchView searchView = (SearchView) searchItem().getActionView();
        assertEquals("chicken", searchView.getQuery().toString());

        controller.newIntent(search(searchView.getQuery().toString()));
        // Waits for the header that appears once the new results are shown, before counting list
        // entries.
        waitUntil(() -> list().getHeaderViewsCount() == 1);
        assertTrue(server.requests.contains("search/chicken"));
        assertEquals(3, list().getCount());
    }

    @Test
    public void resultTapsOpenRecipesAndSocialBarShares() {
        SearchableActivity activity = open("soup");
        ((ViewGroup) row(1).findViewById(R.id.llVerticalListContainer)).getChildAt(1).performClick();
        assertEquals("recipe/2", shadowOf(activity).getNextStartedActivity().getStringExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME));
        row(2).findViewById(R.id.ibFacebook).performClick();
        // The shared address is the search page's, URL-encoded inside the sharer link, so the
        // intent data ends with its encoded form.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(Uri.encode(server.url() + "search/soup")));
    }

    @Test
    public void collapsingTheSearchViewFinishes() {
        SearchableActivity activity = open("soup");
        // Collapsing the expanded search view must finish the activity.
        searchItem().collapseActionView();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlySearchIntentsAskAndASlashStaysInTheQuery() {
        // The first launch has no search action, so the first logged request must come from the
        // later `newIntent`.
        controller = launch(SearchableActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchableActivity.class));
        controller.newIntent(search("rice/milk"));
        waitUntil(() -> list().getAdapter() != null);
        // The slash is sent as %2F, so it stays part of the query instead of splitting the path.
        assertEquals("search/rice%2Fmilk", server.requests.get(0));
    }

    @Test
    public void noResultWithoutKeywordHidesTheSuggestion() {
        // The JSON has no `suggestkeyword`, so both suggestion views must be gone.
        ViewModel model = new Gson().fromJson("{\"type\":\"searchnoresult\",\"message\":\"None\"}", ViewModel.class);
        SearchNoresultModelLayout row = new SearchNoresultModelLayout(RuntimeEnvironment.getApplication(), model);
        assertEquals(View.GONE, row.findViewById(R.id.tvSuggest).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnSuggest).getVisibility());
    }
}
