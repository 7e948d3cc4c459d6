/*
 * Displays a full recipe from a view model. It shows the title, summary, servings and time,
 * preparation and ingredients as HTML, a photo, a social bar and a favorite checkbox. The checkbox
 * stores or removes the recipe id in the favorites preference and shows a snackbar. Social bar
 * taps go straight to the listener passed in. setViewModel runs once from the constructor and
 * hides the summary, people, time and photo parts whose values are null.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsatra.R;
import com.alsatra.content.Preference;
import com.alsatra.network.model.ViewModel;
import com.alsatra.network.volley.VolleySingleton;
import com.alsatra.utility.UI;

public class RecipeModelLayout extends BaseModelLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Key saved to or removed from the favorites preference whenever the checkbox changes.
     */
    private String mRecipeId;
    private ImageLoader mImageLoader;

    private TextView tvTitle;
    private TextView tvSummary;
    private SocialBarLayout socialBarLayout;
    private FrameLayout flPhoto;
    private CheckBox cbFavorite;
    private TextView tvPeople;
    private ImageView ivPeopleIcon;
    private TextView tvTime;
    private ImageView ivTimeIcon;
    private TextView tvPreperation;
    private TextView tvIngredients;
    private NetworkImageView ivPhoto;
    private LinearLayout llPeopleTimeContainer;

    /*
    Constructor
     */
    public RecipeModelLayout(Context context, ViewModel viewModel, String imagePrefix, String recipeId, SocialBarLayout.OnSocialBarClickListener listener) {
        super(context);
        mRecipeId = recipeId;

        LayoutInflater.from(context).inflate(R.layout.layout_recipe_model, this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
        socialBarLayout = (SocialBarLayout) findViewById(R.id.socialBarLayout);
        flPhoto = (FrameLayout) findViewById(R.id.flPhoto);
        cbFavorite = (CheckBox) findViewById(R.id.cbFavorite);
        tvPeople = (TextView) findViewById(R.id.tvPeople);
        ivPeopleIcon = (ImageView) findViewById(R.id.ivPeopleIcon);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivTimeIcon = (ImageView) findViewById(R.id.ivTimeIcon);
        tvPreperation = (TextView) findViewById(R.id.tvPreperation);
        tvIngredients = (TextView) findViewById(R.id.tvIngredients);
        ivPhoto = (NetworkImageView) findViewById(R.id.ivPhoto);
        llPeopleTimeContainer = (LinearLayout) findViewById(R.id.llPeopleTimeContainer);

        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        cbFavorite.setOnCheckedChangeListener(this);
        // Social bar taps are passed straight to the caller's listener; this layout does not
        // handle them.
        socialBarLayout.setOnSocialBarClickListener(listener);

        // Runs after the checkbox listener is attached, which is why setViewModel detaches it
        // while pre-checking the box.
        setViewModel(viewModel, imagePrefix, recipeId);
    }

    /*
    Listeners
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each user toggle updates the stored favorites and confirms the change with a long
        // snackbar.
        if (isChecked) {
            Preference.addFavorite(mRecipeId);
            UI.snackbar(this, getContext().getString(R.string.added_to_favorites), Snackbar.LENGTH_LONG).show();
        } else {
            Preference.removeFavorite(mRecipeId);
            UI.snackbar(this, getContext().getString(R.string.removed_from_favorites), Snackbar.LENGTH_LONG).show();
        }
    }

    private void setViewModel(ViewModel viewModel, String imagePrefix, String recipeId) {

        // Scans the stored favorites one by one. The listener is removed while the box is checked,
        // so displaying an existing favorite does not add it again or show the snackbar.
        for (String favoriteId : Preference.getFavorites()) {
            if (favoriteId.equals(recipeId)) {
                cbFavorite.setOnCheckedChangeListener(null);
                cbFavorite.setChecked(true);
                cbFavorite.setOnCheckedChangeListener(this);
                break;
            }
        }

        tvTitle.setText(viewModel.getTitle());

        if (viewModel.getSummary() == null) {
            tvSummary.setVisibility(GONE);
        } else {
            tvSummary.setText(viewModel.getSummary());
        }
        String peopleText = viewModel.getPeople();
        String timeText = viewModel.getTime();

        // Example: people "4" with no time keeps the row, shows the people text and icon, and
        // hides the time text and icon. When both are null the whole row is hidden.
        if (peopleText == null && timeText == null) {
            llPeopleTimeContainer.setVisibility(GONE);
        } else {
            if (peopleText == null) {
                tvPeople.setVisibility(GONE);
                ivPeopleIcon.setVisibility(GONE);
            } else {
                tvPeople.setText(peopleText);
            }
            if (timeText == null) {
                tvTime.setVisibility(GONE);
                ivTimeIcon.setVisibility(GONE);
            } else {
                tvTime.setText(timeText);
            }
        }
        // Preparation and ingredients arrive as HTML markup and are shown as styled text.
        tvPreperation.setText(Html.fromHtml(viewModel.getPreperation()));
        tvIngredients.setText(Html.fromHtml(viewModel.getIngredients()));

        if (viewModel.getImageurl() == null) {
            flPhoto.setVisibility(GONE);
        } else {
            // An OutOfMemoryError while setting the photo hides the photo frame, and the rest of
            // the recipe still shows.
            try {
                ivPhoto.setImageUrl(imagePrefix + viewModel.getImageurl(), mImageLoader);
            } catch (OutOfMemoryError e) {
                flPhoto.setVisibility(GONE);
            }
        }
    }
}
