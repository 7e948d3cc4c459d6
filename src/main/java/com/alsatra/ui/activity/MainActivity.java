/*
 * Main screen, made of a navigation drawer whose entries come from the server and a pager whose
 * positions 0 to 3 load their data lazily. Position 0 uses MAIN, 1 uses INGREDIENTS, 2 uses DAILY,
 * and 3 sends a favorites request. onCreate always asks for MAIN and, after recreation, for the
 * data of the restored tab. Later loads happen in onPageScrollStateChanged when the pager settles
 * on a new position, guarded by flags that onSuccessResponse sets. The MAIN reply also fills the
 * drawer, and a selected entry is matched back to its MenuModel by title.
 */
package com.alsatra.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alsatra.BaseActivity;
import com.alsatra.R;
import com.alsatra.content.Preference;
import com.alsatra.gcm.GcmRegistrationIntentService;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.model.MenuModel;
import com.alsatra.network.request.FavoritesRequest;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.ui.adapter.MainPagerAdapter;
import com.alsatra.utility.Utils;
import com.vorlonsoft.android.rate.AppRate;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {

    // region | VARS |

    private List<MenuModel> mMenuModels;

    /**
     * Set when the matching reply arrives and never cleared, so once set, page changes stop
     * requesting that tab again. None of them is saved with the instance state.
     */
    private boolean isMainResponseReceived;
    private boolean isIngredientsResponseReceived;
    private boolean isDailyResponseReceived;

    /**
     * Set together with isDailyResponseReceived, so it is non-null whenever that flag is true.
     */
    private Date lastDailyResponseReceived;

    /**
     * Position the last load was handled for. It starts at 0, matching the MAIN request that
     * onCreate sends, so settling on tab 0 again does nothing.
     */
    private int mViewPagerPreviousPosition;

    // endregion

    // region | VIEW |

    private Toolbar toolbar;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private MenuItem searchMenuItem;
    private SearchView searchView;

    // endregion

    // region | LIFE CYCLE |

    @Override
    public void initViews() {
        Log.d("appcycle", "Main activity initViews");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Links the drawer to the toolbar icon; bindEvents registers it as the drawer listener and
        // setProperties syncs its state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_navigation_drawer, R.string.close_navigation_drawer);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void defineObjects() {

    }

    @Override
    public void bindEvents() {
        Log.d("appcycle", "Main activity bindEvents");

        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout.setDrawerListener(drawerToggle);

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setProperties() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerToggle.syncState();

        // Keeps up to four pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));

        // Must follow setAdapter, because the tabs are built from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("appcycle", "Main activity onCreate");

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // GCM registration starts only when Play services report success.
        if (checkPlayServices()) {
            startGcmRegistrationService();
        }

        // The restored tab is also recorded as the previous position, so the scroll handler does
        // not load it a second time. Tab 3 is left to onResume, which runs after this.
        if (savedInstanceState != null) {
            int currentTab = savedInstanceState.getInt("currentItem", 0);
            viewPager.setCurrentItem(currentTab);
            mViewPagerPreviousPosition = viewPager.getCurrentItem();

            sendRequest(ServiceMethod.MAIN);
            if (viewPager.getCurrentItem() == 1) {
                sendRequest(ServiceMethod.INGREDIENTS);
            }
            if (viewPager.getCurrentItem() == 2) {
                sendRequest(ServiceMethod.DAILY);
            }
        } else {
            sendRequest(ServiceMethod.MAIN);
        }

        AppRate.with(this).setThemeResId(R.style.AlertDialogThemeRate);
        AppRate.with(this).setInstallDays((byte) 4).setLaunchTimes((byte) 8).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int currentTab = viewPager.getCurrentItem();
        // Saved under the same key that onCreate reads, where the default is 0.
        outState.putInt("currentItem", currentTab);
    }

    @Override
    protected void onResume() {
        Log.d("appcycle", "Main activity onResume");

        // The item is null until the options menu has been created.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }

        // The favorites tab is reloaded from the stored list every time the screen resumes on it.
        if (viewPager.getCurrentItem() == 3) {
            sendFavoritesRequest();
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, without first closing an open drawer.
        finish();
    }

    // endregion

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.menuSearch);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onClick(View v) {

    }

    // region | EVENTS |

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Entries are matched by title against the models from the last MAIN reply, and the first
        // equal title wins, so duplicate titles open the first entry. The drawer closes and true
        // is returned whether or not anything matched.
        for (MenuModel menuModel : mMenuModels) {
            if (menuModel.getTitle().equals(menuItem.getTitle())) {
                String service = menuModel.getService();
                String parameter = menuModel.getParameter();

                // Same routing as in DynamicContentActivity: externallink opens the parameter as a
                // URI, and anything else opens a content page at the service, a slash and the
                // encoded parameter.
                if (service.equals("externallink")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parameter));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DynamicContentActivity.class);

                    String serviceMethodName;
                    try {
                        serviceMethodName = service + "/" + URLEncoder.encode(parameter, "utf-8");
                    } catch (Exception e) {
                        serviceMethodName = service + "/" + parameter;
                    }

                    intent.putExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME, serviceMethodName);
                    startActivity(intent);
                }

                break;
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    // endregion

    // region | SERVER RESPONSES |

    @Override
    public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse baseResponse) {
        Log.d("appcycle", "Main activity onSuccessResponse");

        if (serviceMethod == ServiceMethod.MAIN) {
            isMainResponseReceived = true;

            DynamicContentResponse dynamicContentResponse = (DynamicContentResponse) baseResponse;
            // A null menu leaves the previous drawer items, and the entries behind them, in place. A
            // non-null one replaces them all.
            if (dynamicContentResponse.getMenu() != null) {
                mMenuModels = dynamicContentResponse.getMenu();
                navigationView.getMenu().clear();

                for (MenuModel menuModel : mMenuModels) {
                    // Items carry only their titles, which is what onNavigationItemSelected
                    // matches on.
                    navigationView.getMenu().add(menuModel.getTitle());
                }
            }
        } else if (serviceMethod == ServiceMethod.INGREDIENTS) {
            isIngredientsResponseReceived = true;
        } else if (serviceMethod == ServiceMethod.DAILY) {
            // Stamped on arrival, so the five-minute window below counts from the reply, not from
            // the request.
            lastDailyResponseReceived = new Date();
            isDailyResponseReceived = true;
        }
    }

    // endregion

    // region | PAGERADAPTER |

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Loads run only when the pager comes to rest on a position other than the last one
        // handled, so a drag that snaps back triggers nothing.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int position = viewPager.getCurrentItem();
            if (position != mViewPagerPreviousPosition) {
                if (position == 0) {
                    if (!isMainResponseReceived) {
                        sendRequest(ServiceMethod.MAIN);
                    }
                } else if (position == 1) {
                    if (!isIngredientsResponseReceived) {
                        sendRequest(ServiceMethod.INGREDIENTS);
                    }
                } else if (position == 2) {
                    // Resends only after more than 300000 ms: with a reply at t=0, settling at
                    // t=240000 sends nothing, while settling at t=360000 sends again.
                    if (isDailyResponseReceived) {
                        Date current = new Date();
                        long diff = current.getTime() - lastDailyResponseReceived.getTime();
                        if (diff > 1000 /* sec */ * 60 /* min */ * 5) {
                            sendRequest(ServiceMethod.DAILY);
                            Log.e("test", "DAILY sent again");
                        } else {
                            Log.e("test", "DAILY not sent");
                        }
                    } else {
                        sendRequest(ServiceMethod.DAILY);
                    }
                } else if (position == 3) {
                    // Favorites are requested every time tab 3 is reached, with no received flag.
                    sendFavoritesRequest();
                }

                mViewPagerPreviousPosition = position;
            }
        }
    }

    // endregion

    // region | PRIVATE |

    private void startGcmRegistrationService() {
        if (Utils.checkPlayServices(this)) {
            Intent intent = new Intent(this, GcmRegistrationIntentService.class);
            startService(intent);
        }
    }

    private void sendFavoritesRequest() {
        FavoritesRequest favoritesRequest = new FavoritesRequest();

        List<String> favorites = Preference.getFavorites();
        // An empty list sends no request, so no favorites reply arrives.
        if (!favorites.isEmpty()) {
            favoritesRequest.setFavorites(favorites);
            sendRequest(favoritesRequest);
        }
    }

    /**
     * Google play servisi bu cihazda mevcutsa gcm operasyonları için true döner
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }

    // endregion
}
