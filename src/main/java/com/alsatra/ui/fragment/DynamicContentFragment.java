/*
 * Shows one server-supplied content page in a ListView. The fragment is tied to one service method
 * at creation, and onSuccessResponse ignores responses for any other method. For its own method it
 * fills an optional title and summary header and hands the response to DynamicContentListAdapter.
 * Item taps come back through onItemViewClick, which either opens an external link or starts
 * DynamicContentActivity for a nested service path. Social bar taps share the current response's
 * URL and log a share event. For the favorites method, onResume swaps the list for an info image
 * when no favorites are stored.
 */
package com.alsatra.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.alsatra.App;
import com.alsatra.BaseFragment;
import com.alsatra.R;
import com.alsatra.content.Preference;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.ui.activity.DynamicContentActivity;
import com.alsatra.ui.adapter.DynamicContentListAdapter;
import com.alsatra.ui.view.BaseModelLayout;
import com.alsatra.ui.view.ListViewHeaderLayout;
import com.alsatra.ui.view.SocialBarLayout;
import com.alsatra.utility.Share;

import java.net.URLEncoder;

public class DynamicContentFragment extends BaseFragment implements BaseModelLayout.OnItemViewClickListener, SocialBarLayout.OnSocialBarClickListener {

    private ListView listView;
    private ImageView ivInfo;
    private DynamicContentListAdapter adapter;
    private ServiceMethod mListeningServiceMethod;
    /**
     * Last response shown. Its hash lets an identical repeat be skipped, and its URL and share
     * text feed the social bar.
     */
    private DynamicContentResponse mDynamicContentResponse;
    private ListViewHeaderLayout listViewHeaderLayout;
    /**
     * Set true in onCreate and again before the hash check in onSuccessResponse, so the refresh
     * branch there runs whenever an adapter already exists.
     */
    private boolean isResponseUpdated;

    /**
     * Stores the method both in the field and in the arguments bundle. The bundle is what survives
     * when the framework recreates the fragment through its no-argument constructor, which leaves
     * the field null.
     */
    public static DynamicContentFragment getInstance(ServiceMethod serviceMethod) {
        Log.d("appcycle", "DynamicContentFragment activity getInstance method:" + serviceMethod.name());
        Bundle args = new Bundle();
        args.putSerializable("mListeningServiceMethod", serviceMethod);
        DynamicContentFragment fragment = new DynamicContentFragment();
        fragment.setArguments(args);
        fragment.mListeningServiceMethod = serviceMethod;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the field is null, so the method is read back from the arguments under
        // the same key that getInstance used.
        if (mListeningServiceMethod == null)
            mListeningServiceMethod = (ServiceMethod) getArguments().getSerializable("mListeningServiceMethod");
        isResponseUpdated=true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_content;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        ivInfo = (ImageView) findViewById(R.id.ivInfo);
    }

    @Override
    public void defineObjects() {
        listViewHeaderLayout = new ListViewHeaderLayout(getContext());
    }

    @Override
    public void onResume() {
        Log.d("appcycle", "DynamicContentFragment activity onResume");
        super.onResume();
        // Only the favorites page reacts here. Returning after the last favorite was removed
        // elsewhere therefore shows the info image instead of the list.
        if (mListeningServiceMethod == ServiceMethod.FAVORITES) {
            if (Preference.getFavorites().isEmpty()) {
                listView.setVisibility(View.GONE);
                ivInfo.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                ivInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse baseResponse) {
        Log.d("appcycle", "DynamicContentFragment activity onSuccessResponse");
        // A response for any other service method is ignored.
        if (serviceMethod == mListeningServiceMethod) {
            isResponseUpdated=true;
            if (mDynamicContentResponse != null) {
                String oldHash = mDynamicContentResponse.getHash();
                String newHash = ((DynamicContentResponse) baseResponse).getHash();
                // Example: an old hash "a1" and a new hash "a1" return without touching the views.
                // A null old hash never matches, so that response is always applied.
                if (oldHash != null && oldHash.equals(newHash))
                    return;
            }
            mDynamicContentResponse = (DynamicContentResponse) baseResponse;
            String title = mDynamicContentResponse.getTitle();
            String summary = mDynamicContentResponse.getSummary();
            // An empty or missing title removes the header. Otherwise the one header instance is
            // updated and is added only while the list has no header, so it is never added twice.
            if (title == null || title.isEmpty()) {
                listView.removeHeaderView(listViewHeaderLayout);
            } else {
                listViewHeaderLayout.setTitle(title);
                listViewHeaderLayout.setSummary(summary);
                if (listView.getHeaderViewsCount() == 0)
                    listView.addHeaderView(listViewHeaderLayout);
            }
            // The first applied response creates the adapter, and later ones reuse it and only
            // refresh its events. The fragment is passed twice because it implements both the item
            // click and the social bar listener interfaces.
            if (listView.getAdapter() == null) {
                adapter = new DynamicContentListAdapter(getContext(), mDynamicContentResponse);
                adapter.setListeners(this, this, null);
                listView.setAdapter(adapter);
            } else if (isResponseUpdated) {
                adapter.refreshEvents(mDynamicContentResponse);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /*
    Listeners
     */
    @Override
    public void onItemViewClick(String service, String parameter) {
        if (service.equals("externallink")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parameter)));
        } else {
            Intent dynamicContentIntent = new Intent(getActivity(), DynamicContentActivity.class);
            String methodName;
            try {
                // Example: service "recipe" and parameter "a b" give "recipe/a+b", because
                // URLEncoder turns spaces into plus signs. If encoding throws, the raw parameter
                // is used instead.
                methodName = service + "/" + URLEncoder.encode(parameter, "utf-8");
            } catch (Exception e) {
                methodName = service + "/" + parameter;
            }
            dynamicContentIntent.putExtra(DynamicContentActivity.EXTRA_SERVICE_METHOD_NAME, methodName);
            startActivity(dynamicContentIntent);
        }
    }

    @Override
    public void onSocialBarClick(int which) {
        String medium = null;
        if (which == 0) {
            Share.facebook(getContext(), mDynamicContentResponse.getUrl());
            medium = "facebook";
        } else if (which == 1) {
            Share.twitter(getContext(), mDynamicContentResponse.getUrl());
            medium = "twitter";
        } else if (which == 2) {
            Share.mail(getContext(), mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());
            medium = "mail";
        } else if (which == 3) {
            Share.whatsapp(getContext(), mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());
            medium = "whatsapp";
        } else if (which == 4) {
            Share.sms(getContext(), mDynamicContentResponse.getSharetext(), mDynamicContentResponse.getUrl());
            medium = "sms";
        }

        // Sends one analytics event per tap, with the medium as the action and the shared URL as
        // the label.
        App.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("share")
                .setAction(medium)
                .setLabel(mDynamicContentResponse.getUrl())
                .build());
    }

}
