/*
 * Hosts one Google Mobile Ads banner, centered horizontally inside a model layout. The view-model
 * constructor picks the size from the model's size name and loads the ad at once. The XML
 * constructor only sets gravity and leaves loading to a later load call. load(AdSize) creates the
 * AdView on first use and replaces it when a different size is requested.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alsatra.R;
import com.alsatra.network.model.ViewModel;

public class AdBannerLayout extends BaseModelLayout {

    private AdView adView;
    private ViewModel mViewModel;

    public AdBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ad setup is skipped in the layout editor preview.
        if (isInEditMode())return;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public AdBannerLayout(Context context, ViewModel viewModel) {
        super(context);
        if (isInEditMode())return;
        mViewModel = viewModel;
        setGravity(Gravity.CENTER_HORIZONTAL);
        load(viewModel.getAdsize());
    }

    public void reload() {
        load(adView.getAdSize());
    }

    public void load() {
        load(AdSize.SMART_BANNER);
    }

    /**
     * Unknown names fall back to SMART_BANNER. For example, "LEADERBOARD" maps to
     * AdSize.LEADERBOARD, while "TINY" maps to SMART_BANNER.
     */
    public void load(String adSize) {
        AdSize size = AdSize.SMART_BANNER;
        if (adSize.equals("BANNER")) {
            size = AdSize.BANNER;
        } else if (adSize.equals("LARGE_BANNER")) {
            size = AdSize.LARGE_BANNER;
        } else if (adSize.equals("SMART_BANNER")) {
            size = AdSize.SMART_BANNER;
        } else if (adSize.equals("FULL_BANNER")) {
            size = AdSize.FULL_BANNER;
        } else if (adSize.equals("MEDIUM_RECTANGLE")) {
            size = AdSize.MEDIUM_RECTANGLE;
        } else if (adSize.equals("LEADERBOARD")) {
            size = AdSize.LEADERBOARD;
        }
        load(size);
    }

    public void load(AdSize size) {
        AdRequest request = new AdRequest.Builder().build();
        if (adView == null) {
            adView = new AdView(getContext().getApplicationContext());
            adView.setAdUnitId(getContext().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(size);
            adView.loadAd(request);
            addView(adView);
        } else if (adView.getAdSize() != size) {
            removeView(adView);
            adView.destroy();
            adView = new AdView(getContext().getApplicationContext());
            adView.setAdUnitId(getContext().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(size);
            adView.loadAd(request);
            addView(adView);
        }
    }

}
