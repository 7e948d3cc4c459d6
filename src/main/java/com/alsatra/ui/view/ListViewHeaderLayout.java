/*
 * Header view with a title and an optional summary, inflated once and updated in place by the
 * content fragment for each new response.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alsatra.R;

public class ListViewHeaderLayout extends LinearLayoutCompat {

    private TextView tvTitle;
    private TextView tvSummary;

    public ListViewHeaderLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_list_view_header, this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Visibility is set both ways because the same header is reused. A summary hidden for one
     * response is shown again for the next response that has one.
     */
    public void setSummary(String summary) {
        if (summary == null) {
            tvSummary.setVisibility(GONE);
        } else {
            tvSummary.setVisibility(VISIBLE);
            tvSummary.setText(summary);
        }
    }

}
