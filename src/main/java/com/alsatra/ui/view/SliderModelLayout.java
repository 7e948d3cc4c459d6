/*
 * Shows the model's items as swipeable pages with a dot indicator. A tap on a page becomes an item
 * click: the tapped item is looked up and its service and parameter are passed to the click
 * listener this class inherits from BaseModelLayout.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.alsatra.R;
import com.alsatra.network.model.ItemModel;
import com.alsatra.network.model.ViewModel;
import com.alsatra.ui.adapter.SliderPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class SliderModelLayout extends BaseModelLayout implements ClickableViewPager.OnItemClickListener {
    private CircleIndicator indicator;
    private ClickableViewPager viewPager;
    private LayoutInflater mInflater;
    /**
     * Kept so that a tapped page position can be mapped back to its item after construction.
     */
    private ViewModel mViewModel;

    public SliderModelLayout(Context context, ViewModel viewModel) {
        super(context);

        this.mViewModel = viewModel;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_slider_model, this);

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ClickableViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new SliderPagerAdapter(getContext(), viewModel.getItems()));
        viewPager.setOnItemClickListener(this);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same list that was handed to the pager adapter, so a tap on
        // page 2 maps to items.get(2).
        ItemModel itemModel = mViewModel.getItems().get(position);
        mOnItemViewClickListener.onItemViewClick(itemModel.getService(), itemModel.getParameter());
    }
}
