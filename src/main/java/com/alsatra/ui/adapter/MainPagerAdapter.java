/*
 * Feeds a ViewPager with four fixed tabs, each a DynamicContentFragment loading one service
 * method. The index of the service-method array, the fixed count of 4 and the title branches all
 * match position for position: main, ingredients, daily, favorites.
 */
package com.alsatra.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsatra.R;
import com.alsatra.network.ServiceMethod;
import com.alsatra.ui.fragment.DynamicContentFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private final ServiceMethod[] SERVICE_METHODS = {
            ServiceMethod.MAIN,
            ServiceMethod.INGREDIENTS,
            ServiceMethod.DAILY,
            ServiceMethod.FAVORITES};

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are created by position; positions outside 0 to 3 throw, which the count of 4
        // prevents.
        return DynamicContentFragment.getInstance(SERVICE_METHODS[position]);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0, 1 and 2 gets the favorites title.
        if(position == 0)
            return mContext.getString(R.string.title_main_page);
        else if(position == 1)
            return mContext.getString(R.string.title_ingredient);
        else if(position == 2)
            return mContext.getString(R.string.title_today);
        else
            return mContext.getString(R.string.title_favorites);
    }
}
