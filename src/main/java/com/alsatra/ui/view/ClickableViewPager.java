/*
 * A GestureDetector sees every touch before the pager's own handling. When it recognises a single
 * tap, it reports getCurrentItem(), the page showing at that moment, to the listener. Swipes still
 * go to the pager unchanged.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that reports a tap on its current page to its OnItemClickListener.
 */
public class ClickableViewPager extends ViewPager {
    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mTapDetector;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a listener the tap is still recognised but nothing is reported.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(getCurrentItem());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTapDetector.onTouchEvent(ev);
        // The detector only observes. super still handles every event, so paging keeps working and
        // the return value is the pager's own.
        return super.onTouchEvent(ev);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
