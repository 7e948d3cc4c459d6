/*
 * Builds a titled block of buttons from a view model, with one button per item in a FlowLayout
 * plus an optional "more" button. All item buttons share one click listener, which reads the item
 * back from the button's tag and reports its service and parameter. The "more" button reports the
 * MoreModel's service instead.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsatra.R;
import com.alsatra.network.model.ItemModel;
import com.alsatra.network.model.MoreModel;
import com.alsatra.network.model.ViewModel;

import org.apmem.tools.layouts.FlowLayout;

public class ButtonModelLayout extends BaseModelLayout implements View.OnClickListener {

    private ViewModel mViewModel;
    private LayoutInflater mInflater;

    private TextView tvTitle;
    private Button btnMore;
    private FlowLayout llButtonsContainer;

    public ButtonModelLayout(Context context, ViewModel viewModel) {
        super(context);
        mViewModel = viewModel;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_button_model, this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnMore = (Button) findViewById(R.id.btnMore);
        llButtonsContainer = (FlowLayout) findViewById(R.id.llButtonsContainer);
        btnMore.setOnClickListener(this);
        setViewModel();
    }

    @Override
    public void onClick(View v) {
        if (v == btnMore) {
            MoreModel more = mViewModel.getMore();
            // This runs only when a MoreModel exists, since setViewModel hides the button
            // otherwise.
            mOnItemViewClickListener.onItemViewClick(more.getService(), more.getServiceParameter());
        }
    }

    private void setViewModel() {

        tvTitle.setText(mViewModel.getTitle());

        MoreModel more = mViewModel.getMore();
        if (more == null) {
            btnMore.setVisibility(GONE);
        } else {
            btnMore.setText(more.getTitle());
        }

        for (ItemModel item : mViewModel.getItems()) {
            View itemView = mInflater.inflate(R.layout.item_layout_button_model, null);
            Button button = (Button) itemView.findViewById(R.id.button);
            button.setText(item.getTitle());
            button.setOnClickListener(mItemViewClickListener);
            // The ItemModel is stored as the button's tag so the single shared listener can tell
            // the buttons apart.
            button.setTag(item);
            llButtonsContainer.addView(itemView);
        }

    }

    /**
     * Field initializers run before the constructor body that follows super, so this listener is
     * already assigned when setViewModel attaches it to each button.
     */
    private OnClickListener mItemViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemModel itemModel = (ItemModel) v.getTag();
            mOnItemViewClickListener.onItemViewClick(itemModel.getService(), itemModel.getParameter());
        }
    };

}
