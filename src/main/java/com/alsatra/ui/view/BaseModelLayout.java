/*
 * Common parent of the model layouts. It is a LinearLayoutCompat holding one
 * OnItemViewClickListener, through which subclasses report a tapped entry as a service name and
 * parameter.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

public abstract class BaseModelLayout extends LinearLayoutCompat {

    protected OnItemViewClickListener mOnItemViewClickListener;

    public BaseModelLayout(Context context) {
        super(context);
    }

    public BaseModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(String service, String parameter);
    }

}
