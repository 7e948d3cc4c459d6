/*
 * Builds the view shown when a search finds nothing. It inflates its layout into itself and shows
 * the model's message. When the model carries a suggested keyword, it also shows that keyword with
 * its text and a button that hands the keyword to the listener registered through the setter.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsatra.R;
import com.alsatra.network.model.ViewModel;

public class SearchNoresultModelLayout extends BaseModelLayout {
    private OnSuggestButtonClickListener mOnSuggestButtonClickListener;

    public SearchNoresultModelLayout(Context context, final ViewModel viewModel) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_search_noresult_model, this);

        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        TextView tvSuggest = (TextView) findViewById(R.id.tvSuggest);
        Button btnSuggest = (Button) findViewById(R.id.btnSuggest);

        tvMessage.setText(viewModel.getMessage());

        // A null keyword hides both the suggestion text and its button, and the button gets no
        // click handler.
        if (viewModel.getSuggestkeyword() == null) {
            tvSuggest.setVisibility(GONE);
            btnSuggest.setVisibility(GONE);
        } else {
            // The string is parsed as HTML, so the keyword shows in bold, followed by a space and
            // the suggestion text; any markup inside either value is parsed too.
            tvSuggest.setText(Html.fromHtml("<b>" + viewModel.getSuggestkeyword() + "</b> " + viewModel.getSuggesttext()));
            btnSuggest.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after
                    // construction is the one that gets called.
                    mOnSuggestButtonClickListener.onSuggestButtonClick(viewModel.getSuggestkeyword());
                }
            });
        }
    }

    public void setOnSuggestButtonClickListener(OnSuggestButtonClickListener onSuggestButtonClickListener) {
        this.mOnSuggestButtonClickListener = onSuggestButtonClickListener;
    }

    public interface OnSuggestButtonClickListener {
        void onSuggestButtonClick(String keyword);
    }
}
