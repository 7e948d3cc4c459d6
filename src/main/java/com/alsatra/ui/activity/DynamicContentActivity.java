/*
 * Shows one server-driven content page and opens further pages of the same kind. onCreate turns
 * the intent extra into a request on the DYNAMIC_CONTENT service method. onSuccessResponse keeps
 * the reply in mDynamicContentResponse and uses it to set up the ad banners, the list header and
 * the list adapter. Item clicks either open an external link or start a new instance of this
 * activity with a built service path. The share menu and the social bar both read the URL and
 * share text from the stored reply.
 */
package com.alsatra.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.alsatra.App;
import com.alsatra.BaseActivity;
import com.alsatra.R;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.ui.adapter.DynamicContentListAdapter;
import com.alsatra.ui.view.AdBannerLayout;
import com.alsatra.ui.view.BaseModelLayout;
import com.alsatra.ui.view.ListViewHeaderLayout;
import com.alsatra.ui.view.SocialBarLayout;
import com.alsatra.utility.Share;

import java.net.URLEncoder;

public class DynamicContentActivity extends BaseActivity implements BaseModelLayout.OnItemViewClickListener, SocialBarLayout.OnSocialBarClickListener {

    // region | STATIC |

    public static final String EXTRA_SERVICE_METHOD_NAME = "extra.SERVICE_METHOD_NAME";

    // endregion

    // region | VARS |

    private DynamicContentResponse mDynamicContentResponse;

    // endregion

    // region | VIEWS |

    private Toolbar toolbar;
    /**
     * The header and footer banners are shown, hidden and loaded according to the two ad switches
     * in the latest reply.
     */
    private AdBannerLayout adBannerLayoutHeader;
    private ListView listView;
    private AdBannerLayout adBannerLayoutFooter;

    private ListViewHeaderLayout listViewHeaderLayout;

    // endregion

    // region | LIFE CYCLE |

    @Override
    public void initViews() {
        Log.d("appcycle", "DynamicContentActivity activity initViews");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        adBannerLayoutHeader = (AdBannerLayout) findViewById(R.id.adBannerLayoutHeader);
        adBannerLayoutFooter = (AdBannerLayout) findViewById(R.id.adBannerLayoutFooter);

        // Built here, but attached to the list only in onSuccessResponse, and only when the reply
        // has a non-empty title.
        listViewHeaderLayout = new ListViewHeaderLayout(this);
    }

    @Override
    public void setProperties() {
        // Must come first, because the next two lines configure the action bar this call installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("appcycle", "DynamicContentActivity activity onCreate");
        super.onCreate(savedInstanceState);

        // The extra holds a service path, for example one built by onItemViewClick as the service,
        // a slash and the encoded parameter.
        String serviceMethodName = getIntent().getStringExtra(EXTRA_SERVICE_METHOD_NAME);
        // DYNAMIC_CONTENT is one shared constant, so its name is set just before sending, and
        // every page of this kind overwrites that same object.
        ServiceMethod serviceMethod = ServiceMethod.DYNAMIC_CONTENT;
        serviceMethod.setName(serviceMethodName);

        sendRequest(serviceMethod);
    }

    // endregion

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_content;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dynamic_content, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home goes back and share sends the page; every item still falls through to the
        // superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menuShare) {
            share();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // If no reply has arrived yet, the page is requested again from the same extra; otherwise
        // only the banners that the reply switched on are reloaded.
        if (mDynamicContentResponse == null) {
            String serviceMethodName = getIntent().getStringExtra(EXTRA_SERVICE_METHOD_NAME);
            ServiceMethod serviceMethod = ServiceMethod.DYNAMIC_CONTENT;
            serviceMethod.setName(serviceMethodName);

            sendRequest(serviceMethod);
        } else {
            if (mDynamicContentResponse.isTopadactive()) {
                adBannerLayoutHeader.reload();
            }

            if (mDynamicContentResponse.isBottomadactive()) {
                adBannerLayoutFooter.reload();
            }
        }
    }

    // region | SERVER RESPONSES |

    @Override
    public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse baseResponse) {
        Log.d("appcycle", "DynamicContentActivity activity onSuccessResponse");

        // Only DYNAMIC_CONTENT replies are handled; any other service method is ignored.
        if (serviceMethod == ServiceMethod.DYNAMIC_CONTENT) {
            mDynamicContentResponse = (DynamicContentResponse) baseResponse;

            // Visibility follows the switches of each reply, so a later reply can hide a banner
            // that an earlier one showed.
            if (mDynamicContentResponse.isTopadactive()) {
                adBannerLayoutHeader.setVisibility(View.VISIBLE);
                adBannerLayoutHeader.load();
            } else {
                adBannerLayoutHeader.setVisibility(View.GONE);
            }

            if (mDynamicContentResponse.isBottomadactive()) {
                adBannerLayoutFooter.setVisibility(View.VISIBLE);
                adBannerLayoutFooter.load();
            } else {
                adBannerLayoutFooter.setVisibility(View.GONE);
            }

            final String title = mDynamicContentResponse.getTitle();
            final String summary = mDynamicContentResponse.getSummary();

            // A null or empty title removes the header. Otherwise the header texts are updated,
            // and the header is added only when the list has none yet, so repeated replies do not
            // stack copies.
            if (title != null && !title.isEmpty()) {
                listViewHeaderLayout.setTitle(title);
                listViewHeaderLayout.setSummary(summary);
                if (listView.getHeaderViewsCount() == 0)
                    listView.addHeaderView(listViewHeaderLayout);
            } else {
                listView.removeHeaderView(listViewHeaderLayout);
            }

            // A new adapter is built for each reply, and the activity, which implements both
            // listener interfaces, is passed for the first two listeners.
            DynamicContentListAdapter dynamicContentListAdapter = new DynamicContentListAdapter(this, mDynamicContentResponse);
            dynamicContentListAdapter.setListeners(this, this, null);
            listView.setAdapter(dynamicContentListAdapter);
        }
    }

    // endregion

    // region | EVENTS |

    @Override
    public void onItemViewClick(String service, String parameter) {
        // externallink opens the parameter as a URI. Any other service opens a new page whose path
        // is the service, a slash and the URL-encoded parameter; for example, recipe and "a b"
        // give recipe/a+b.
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

            intent.putExtra(EXTRA_SERVICE_METHOD_NAME, serviceMethodName);
            startActivity(intent);
        }
    }

    @Override
    public void onSocialBarClick(int index) {
        // Indexes 0 to 4 pick facebook, twitter, mail, whatsapp and sms. Any other index shares
        // nothing but still sends the tracker event with a null action. A reply must already be
        // stored.
        String action = null;
        if (index == 0) {
            Share.facebook(this, mDynamicContentResponse.getUrl());

            action = "facebook";
        } else if (index == 1) {
            Share.twitter(this, mDynamicContentResponse.getUrl());

            action = "twitter";
        } else if (index == 2) {
            Share.mail(this, mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());

            action = "mail";
        } else if (index == 3) {
            Share.whatsapp(this, mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());

            action = "whatsapp";
        } else if (index == 4) {
            Share.sms(this, mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());

            action = "sms";
        }

        // Send tracker event
        App.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("share")
                .setAction(action)
                .setLabel(mDynamicContentResponse.getUrl())
                .build());
    }

    /**
     * Sends the share text and the URL, separated by a blank line, as plain text to any app that
     * accepts it. Before the page has arrived there is nothing to share.
     */
    private void share() {
        if (mDynamicContentResponse == null)
            return;
        try {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setAction(android.content.Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_TEXT, mDynamicContentResponse.getSharetext() + "\n\n" + mDynamicContentResponse.getUrl());
            myIntent.setType("text/plain");
            // The tracker event comes after startActivity, so it is logged only when the start did
            // not throw.
            startActivity(myIntent);

            // Send tracker event
            App.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("share")
                    .setAction("action_bar")
                    .setLabel(mDynamicContentResponse.getUrl())
                    .build());
        } catch (Exception e) {
            // Fallback that retries the send with the URL alone and logs the same event.
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setAction(android.content.Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_TEXT, mDynamicContentResponse.getUrl());
            myIntent.setType("text/plain");
            startActivity(myIntent);

            // Send tracker event
            App.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("share")
                    .setAction("action_bar")
                    .setLabel(mDynamicContentResponse.getUrl())
                    .build());
        }
    }

    // endregion

}
