/*
 * Turns the list of ViewModels from a DynamicContentResponse into ListView rows, one row per
 * model, picking a layout class by the model's type. The listeners are stored by setListeners and
 * handed to each row as it is built, so they must be set before the list first draws its rows. The
 * response is kept next to the model list because some rows also need its image prefix and recipe
 * id.
 */
package com.alsatra.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alsatra.constant.ViewModelType;
import com.alsatra.network.model.ViewModel;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.ui.view.AdBannerLayout;
import com.alsatra.ui.view.BannerModelLayout;
import com.alsatra.ui.view.BaseModelLayout;
import com.alsatra.ui.view.ButtonModelLayout;
import com.alsatra.ui.view.HtmlModelLayout;
import com.alsatra.ui.view.ListModelLayout;
import com.alsatra.ui.view.RecipeModelLayout;
import com.alsatra.ui.view.SearchNoresultModelLayout;
import com.alsatra.ui.view.SliderModelLayout;
import com.alsatra.ui.view.SocialBarLayout;

import java.util.List;

public class DynamicContentListAdapter extends BaseAdapter {

    private Context mContext;
    private DynamicContentResponse mDynamicContentResponse;
    /**
     * Same list the response returns from getView(); null gives an empty list.
     */
    private List<ViewModel> mViewModels;
    private BaseModelLayout.OnItemViewClickListener mOnItemViewClickListener;
    private SocialBarLayout.OnSocialBarClickListener mOnSocialBarClickListener;
    private SearchNoresultModelLayout.OnSuggestButtonClickListener mOnSuggestButtonClickListener;

    public DynamicContentListAdapter(Context context, DynamicContentResponse dynamicContentResponse) {
        mContext = context;
        mDynamicContentResponse = dynamicContentResponse;
        mViewModels = mDynamicContentResponse.getView();
    }

    public void setListeners(BaseModelLayout.OnItemViewClickListener onItemViewClickListener, SocialBarLayout.OnSocialBarClickListener onSocialBarClickListener, SearchNoresultModelLayout.OnSuggestButtonClickListener onSuggestButtonClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
        mOnSocialBarClickListener = onSocialBarClickListener;
        mOnSuggestButtonClickListener = onSuggestButtonClickListener;
    }

    /**
     * Replaces the response and the model list together, so getCount, getView and the image prefix
     * and recipe id all read from the same result. It does not itself notify the attached list.
     */
    public void refreshEvents(DynamicContentResponse dynamicContentResponse) {
        mDynamicContentResponse = dynamicContentResponse;
        mViewModels = mDynamicContentResponse.getView();
    }

    @Override
    public int getCount() {
        if(mViewModels == null)
            return 0;
        return mViewModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position in getView, so no item object or stable id is provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused, so each row is created
        // from its model alone.
        View view;
        ViewModel viewModel = mViewModels.get(position);
        ViewModelType viewModelType = viewModel.getType();
        if(viewModelType == ViewModelType.LIST) {
            // List rows also need the response's image prefix to build their image addresses.
            ListModelLayout listModelLayout = new ListModelLayout(mContext, viewModel, mDynamicContentResponse.getImageprefix());
            view = listModelLayout;
            listModelLayout.setOnItemViewClickListener(mOnItemViewClickListener);
        } else if(viewModelType == ViewModelType.SLIDER) {
            SliderModelLayout sliderModelLayout = new SliderModelLayout(mContext, viewModel);
            view = sliderModelLayout;
            sliderModelLayout.setOnItemViewClickListener(mOnItemViewClickListener);
        } else if(viewModelType == ViewModelType.BUTTON_LIST) {
            ButtonModelLayout buttonModelLayout = new ButtonModelLayout(mContext, viewModel);
            view = buttonModelLayout;
            buttonModelLayout.setOnItemViewClickListener(mOnItemViewClickListener);
        } else if(viewModelType == ViewModelType.RECIPE) {
            // Recipe rows get the image prefix, the recipe id and the social bar listener through
            // the constructor, not through a setter.
            view = new RecipeModelLayout(mContext, viewModel, mDynamicContentResponse.getImageprefix(), mDynamicContentResponse.getRecipeid(), mOnSocialBarClickListener);
        } else if(viewModelType == ViewModelType.HTML) {
            // HTML and ad banner rows get no listener, so clicks on them never reach the host.
            view = new HtmlModelLayout(mContext, viewModel);
        } else if(viewModelType == ViewModelType.BANNER) {
            BannerModelLayout bannerModelLayout = new BannerModelLayout(mContext, viewModel);
            view = bannerModelLayout;
            bannerModelLayout.setOnItemViewClickListener(mOnItemViewClickListener);
        } else if(viewModelType == ViewModelType.AD_BANNER) {
            view = new AdBannerLayout(mContext, viewModel);
        } else if(viewModelType == ViewModelType.SOCIAL_BAR) {
            SocialBarLayout socialBarLayout = new SocialBarLayout(mContext);
            view = socialBarLayout;
            socialBarLayout.setOnSocialBarClickListener(mOnSocialBarClickListener);
        } else if(viewModelType == ViewModelType.SEARCH_NORESULT) {
            SearchNoresultModelLayout searchNoresultModelLayout = new SearchNoresultModelLayout(mContext, viewModel);
            view = searchNoresultModelLayout;
            searchNoresultModelLayout.setOnSuggestButtonClickListener(mOnSuggestButtonClickListener);
        } else {
            // An unknown or null type gets an empty LinearLayout, so the ListView still receives a
            // valid view.
            view = new LinearLayout(mContext);
        }
        return view;
    }
}
