/*
 * Shows one tappable banner image from the view model, loaded through the shared Volley image
 * loader. A tap is reported to the listener held by the base layout as the model's service and
 * service parameter. The image URL is used exactly as given, with no prefix.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsatra.R;
import com.alsatra.network.model.ViewModel;
import com.alsatra.network.volley.VolleySingleton;

public class BannerModelLayout extends BaseModelLayout implements View.OnClickListener {

    private NetworkImageView ivBanner;
    private ViewModel mViewModel;

    public BannerModelLayout(Context context, ViewModel viewModel) {
        super(context);
        mViewModel = viewModel;
        LayoutInflater.from(context).inflate(R.layout.layout_banner_model, this);
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        ivBanner = (NetworkImageView) findViewById(R.id.ivBanner);
        ivBanner.setImageUrl(viewModel.getImageurl(), imageLoader);
        ivBanner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBanner) {
            // The listener must be set before the first tap.
            mOnItemViewClickListener.onItemViewClick(mViewModel.getService(), mViewModel.getServiceparameter());
        }
    }
}
