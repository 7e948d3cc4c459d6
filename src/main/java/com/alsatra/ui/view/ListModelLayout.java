/*
 * Renders a titled list of items from a view model, laid out according to the model's direction.
 * Vertical mode shows rows with title, summary and image; horizontal mode shows a flow of tiles
 * with title and image. Each image URL is the given prefix followed by the item's image path, and
 * the model's rounded flag picks a circular or square image view. Item views and the optional
 * "more" button report taps through the base layout's listener as service and parameter pairs.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsatra.R;
import com.alsatra.constant.Direction;
import com.alsatra.network.model.ItemModel;
import com.alsatra.network.model.MoreModel;
import com.alsatra.network.model.ViewModel;
import com.alsatra.network.volley.VolleySingleton;

import org.apmem.tools.layouts.FlowLayout;

public class ListModelLayout extends BaseModelLayout implements View.OnClickListener {

    private ViewModel mViewModel;
    private ImageLoader mImageLoader;
    /**
     * Prepended to each item's image path. For example, prefix "img/" and path "a.jpg" load
     * "img/a.jpg".
     */
    private String mImagePrefix;
    private LayoutInflater mInflater;

    private TextView tvTitle;
    private Button btnMore;
    private FlowLayout flHorizontalListContainer;
    private LinearLayout llVerticalListContainer;

    public ListModelLayout(Context context, ViewModel viewModel, String imagePrefix) {
        super(context);
        mViewModel = viewModel;
        mImagePrefix = imagePrefix;
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        mInflater = LayoutInflater.from(context);

        mInflater.inflate(R.layout.layout_list_model, this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnMore = (Button) findViewById(R.id.btnMore);
        flHorizontalListContainer = (FlowLayout) findViewById(R.id.flHorizontalListContainer);
        llVerticalListContainer = (LinearLayout) findViewById(R.id.llVerticalListContainer);
        btnMore.setOnClickListener(this);
        setViewModel();
    }

    @Override
    public void onClick(View v) {
        // This runs only when a MoreModel exists, since setViewModel hides the button otherwise.
        if (v == btnMore) {
            MoreModel more = mViewModel.getMore();
            mOnItemViewClickListener.onItemViewClick(more.getService(), more.getServiceParameter());
        }
    }

    private void setViewModel() {
        String title = mViewModel.getTitle();
        // The title must not be null. An empty title hides the text view rather than leaving a
        // blank line.
        if (title.isEmpty()) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
        MoreModel more = mViewModel.getMore();
        if (more == null) {
            btnMore.setVisibility(GONE);
        } else {
            btnMore.setVisibility(VISIBLE);
            btnMore.setText(more.getTitle());
        }
        // Only the container for the chosen direction is filled, and the other is hidden. A
        // direction that is neither VERTICAL nor HORIZONTAL leaves both containers without items.
        if (mViewModel.getDirection() == Direction.VERTICAL) {
            flHorizontalListContainer.setVisibility(GONE);
            for (ItemModel item : mViewModel.getItems()) {
                View itemView = mInflater.inflate(R.layout.item_layout_list_model_vertical, null);
                // The tag carries the item to the shared click listener, which reads the service
                // and parameter from it.
                itemView.setTag(item);
                itemView.setOnClickListener(mItemViewClickListener);
                TextView titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                TextView summaryView = (TextView) itemView.findViewById(R.id.tvSummary);
                NetworkImageView circlePhotoView = (NetworkImageView) itemView.findViewById(R.id.ivCirclePhoto);
                NetworkImageView squarePhotoView = (NetworkImageView) itemView.findViewById(R.id.ivSquarePhoto);
                titleView.setText(item.getTitle());
                summaryView.setText(item.getSummary());
                String imageUrl = mImagePrefix + item.getImageurl();
                // Each item layout holds both image views. The unused one is set to GONE so only
                // the rounded or the square photo takes up space.
                if (mViewModel.isRounded()) {
                    squarePhotoView.setVisibility(GONE);
                    circlePhotoView.setImageUrl(imageUrl, mImageLoader);
                } else {
                    circlePhotoView.setVisibility(GONE);
                    squarePhotoView.setImageUrl(imageUrl, mImageLoader);
                }
                llVerticalListContainer.addView(itemView);
            }
        } else if (mViewModel.getDirection() == Direction.HORIZONTAL) {
            llVerticalListContainer.setVisibility(GONE);
            for (ItemModel item : mViewModel.getItems()) {
                // Horizontal tiles have no summary view, so only the title and image are filled.
                View itemView = mInflater.inflate(R.layout.item_layout_list_model_horizontal, null);
                itemView.setTag(item);
                itemView.setOnClickListener(mItemViewClickListener);
                TextView titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                NetworkImageView circlePhotoView = (NetworkImageView) itemView.findViewById(R.id.ivCirclePhoto);
                NetworkImageView squarePhotoView = (NetworkImageView) itemView.findViewById(R.id.ivSquarePhoto);
                titleView.setText(item.getTitle());
                String imageUrl = mImagePrefix + item.getImageurl();
                if (mViewModel.isRounded()) {
                    squarePhotoView.setVisibility(GONE);
                    circlePhotoView.setImageUrl(imageUrl, mImageLoader);
                } else {
                    circlePhotoView.setVisibility(GONE);
                    squarePhotoView.setImageUrl(imageUrl, mImageLoader);
                }
                flHorizontalListContainer.addView(itemView);
            }
        }
    }

    /**
     * Already assigned when setViewModel runs, because field initializers run before the
     * constructor body that follows super.
     */
    private OnClickListener mItemViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemModel itemModel = (ItemModel) v.getTag();
            mOnItemViewClickListener.onItemViewClick(itemModel.getService(), itemModel.getParameter());
        }
    };

}
