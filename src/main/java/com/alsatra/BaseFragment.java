/*
 * Builds the view in onCreateView by inflating the subclass's layout, then calls initViews and
 * then defineObjects on it. It returns that view as the fragment's root. Subclasses override the
 * empty response callbacks to act on service responses.
 */
package com.alsatra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsatra.listener.ServiceListener;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.response.BaseResponse;

/**
 * Fragment that must be hosted by a BaseActivity. It listens for service responses between attach
 * and detach, as BaseDialog does.
 */
abstract public class BaseFragment extends Fragment implements ServiceListener {
    private BaseActivity mActivity;
    private View vgContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity. The reference is
        // kept so that onDetach removes the same listener from the same activity.
        mActivity = (BaseActivity) activity;
        mActivity.addServiceListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity.removeServiceListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // vgContainer must be set before initViews runs, because the findViewById below searches
        // it and would otherwise hit a null container.
        vgContainer = inflater.inflate(getLayoutId(), container, false);
        initViews();
        defineObjects();

        return vgContainer;
    }

    @Override
    public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse response) {

    }

    @Override
    public void onErrorResponse(ServiceMethod serviceMethod, String errorMessage) {

    }

    public abstract int getLayoutId();

    public View findViewById(int viewId) {
        return vgContainer.findViewById(viewId);
    }

    public abstract void initViews();

    public abstract void defineObjects();
}
