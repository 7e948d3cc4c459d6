/*
 * Runs a search screen. When an ACTION_SEARCH intent arrives, at creation or later through
 * onNewIntent, handleIntent stores the query and sends a DYNAMIC_CONTENT request named
 * "search/<encoded query>". onSuccessResponse keeps the DynamicContentResponse, shows or hides the
 * two ad banners and the list header, and installs a new DynamicContentListAdapter with this
 * activity as all three of its listeners. Clicks from the rows then come back here: they open a
 * link or a DynamicContentActivity, share the page, or submit a suggested query. A submitted query
 * starts the same path again.
 */
package com.alsatra.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.alsatra.BaseActivity;
import com.alsatra.R;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.ui.adapter.DynamicContentListAdapter;
import com.alsatra.ui.view.AdBannerLayout;
import com.alsatra.ui.view.BaseModelLayout;
import com.alsatra.ui.view.ListViewHeaderLayout;
import com.alsatra.ui.view.SearchNoresultModelLayout;
import com.alsatra.ui.view.SocialBarLayout;
import com.alsatra.utility.Share;

import java.net.URLEncoder;

/**
 * Acts as the row listener for item clicks, social bar clicks and suggestion buttons, so every
 * interaction in the result list is handled in this class.
 */
public class SearchableActivity extends BaseActivity implements BaseModelLayout.OnItemViewClickListener,
        SocialBarLayout.OnSocialBarClickListener,
        SearchNoresultModelLayout.OnSuggestButtonClickListener {

    private Toolbar toolbar;
    private SearchView searchView;
    private ListView listView;
    private AdBannerLayout adBannerLayoutHeader, adBannerLayoutFooter;
    private ListViewHeaderLayout listViewHeaderLayout;
    /**
     * Latest successful search response; it stays null until the first DYNAMIC_CONTENT response
     * arrives. The banner reload and the share actions read it.
     */
    private DynamicContentResponse mDynamicContentResponse;
    /**
     * Last query taken from a search intent, used to prefill the SearchView when the menu is
     * built.
     */
    private String mQueryText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_searchable;
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        adBannerLayoutHeader = (AdBannerLayout) findViewById(R.id.adBannerLayoutHeader);
        adBannerLayoutFooter = (AdBannerLayout) findViewById(R.id.adBannerLayoutFooter);
        listViewHeaderLayout = new ListViewHeaderLayout(this);
    }

    @Override
    public void setProperties() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the search request is sent only once the base activity has
        // been set up.
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchable, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        //SearchView
        MenuItem menuItemSearch = menu.findItem(R.id.menuSearch);
        searchView = (SearchView) menuItemSearch.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        //expand searchview at begin
        menuItemSearch.expandActionView();
        // Submit is false, so prefilling the query does not fire a second search; clearFocus keeps
        // the keyboard from opening over the results.
        searchView.setQuery(mQueryText, false);
        searchView.clearFocus();

        // The listener is attached after expandActionView, so the initial expansion does not reach
        // it.
        MenuItemCompat.setOnActionExpandListener(menuItemSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                //close search when arrow button is pressed
                finish();
                // Returning true lets the collapse go ahead; the screen closes along with it.
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is passed straight to handleIntent, so the request uses the new query.
        // searchView is null if the menu has not been created yet, hence the check.
        handleIntent(intent);
        if (searchView != null)
            searchView.clearFocus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Reload banners after a configuration change
        if (mDynamicContentResponse == null)
            return;
        if (mDynamicContentResponse.isTopadactive())
            adBannerLayoutHeader.reload();
        if (mDynamicContentResponse.isBottomadactive())
            adBannerLayoutFooter.reload();
    }

    @Override
    public void onSuccessResponse(ServiceMethod method, BaseResponse response) {
        // Responses for any other service method are ignored.
        if(method == ServiceMethod.DYNAMIC_CONTENT) {
            mDynamicContentResponse = (DynamicContentResponse) response;

            //Header and footer ad banners
            if (mDynamicContentResponse.isTopadactive()) {
                adBannerLayoutHeader.setVisibility(View.VISIBLE);
                adBannerLayoutHeader.load();
            } else
                adBannerLayoutHeader.setVisibility(View.GONE);
            if (mDynamicContentResponse.isBottomadactive()) {
                adBannerLayoutFooter.setVisibility(View.VISIBLE);
                adBannerLayoutFooter.load();
            } else
                adBannerLayoutFooter.setVisibility(View.GONE);

            //ListViewHeader
            String title = mDynamicContentResponse.getTitle();
            String summary = mDynamicContentResponse.getSummary();
            // A missing or empty title removes the header; when a title is present the header is
            // added only if the list has none yet. This way, repeated responses, for example a
            // second search arriving through onNewIntent, never stack duplicate headers.
            if (title == null || title.isEmpty())
                listView.removeHeaderView(listViewHeaderLayout);
            else {
                listViewHeaderLayout.setTitle(title);
                listViewHeaderLayout.setSummary(summary);
                if (listView.getHeaderViewsCount() == 0)
                    listView.addHeaderView(listViewHeaderLayout);
            }
            //listView
            DynamicContentListAdapter adapter = new DynamicContentListAdapter(this, mDynamicContentResponse);
            adapter.setListeners(this, this, this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemViewClick(String method, String value) {
        // An "externallink" method treats value as a URI for any app that can view it; every other
        // method opens a DynamicContentActivity.
        if(method.equals("externallink")) {//<a> tag e dokulduysa
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(value));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DynamicContentActivity.class);
            String serviceMethodName;
            try {
                // The value is URL-encoded into a single path segment: method "recipe" with value
                // "a b" gives "recipe/a+b". If encoding throws, for example on a null value, the
                // raw value is joined instead.
                serviceMethodName = method + "/" + URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
                serviceMethodName = method + "/" + value;
            }
            intent.putExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME, serviceMethodName);
            startActivity(intent);
        }
    }

    @Override
    public void onSocialBarClick(int position) {
        // Positions 0 to 4 map to Facebook, Twitter, mail, WhatsApp and SMS, and any other
        // position does nothing. The first two share only the URL; the rest also send the share
        // text.
        if(position == 0)
            Share.facebook(this, mDynamicContentResponse.getUrl());
        else if(position == 1)
            Share.twitter(this, mDynamicContentResponse.getUrl());
        else if(position == 2)
            Share.mail(this, mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());
        else if(position == 3)
            Share.whatsapp(this, mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());
        else if(position == 4)
            Share.sms(this, mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());
    }

    @Override
    public void onSuggestButtonClick(String suggest) {
        // Submit is true, so the SearchView sends the suggestion as a new query, the same way a
        // typed search is sent.
        searchView.setQuery(suggest, true);
    }

    private void handleIntent(Intent intent) {
        // Intents with any other action are ignored, so the activity may open without sending a
        // request.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            mQueryText = intent.getStringExtra(SearchManager.QUERY);
            ServiceMethod method = ServiceMethod.DYNAMIC_CONTENT;
            // setName changes the shared DYNAMIC_CONTENT constant, so the name has to be set right
            // before sendRequest. The query is URL-encoded so it stays one path segment: the query
            // "rice pudding" gives "search/rice+pudding".
            String serviceMethodName;
            try {
                serviceMethodName = "search/" + URLEncoder.encode(mQueryText, "utf-8");
            } catch (Exception e) {
                serviceMethodName = "search/" + mQueryText;
            }
            method.setName(serviceMethodName);
            sendRequest(method);
        }
    }
}
