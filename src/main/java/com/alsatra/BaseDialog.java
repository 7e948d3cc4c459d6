/*
 * Base dialog fragment that, while attached, registers for service answers on its hosting
 * BaseActivity and sends requests through it, so its requests share that activity's progress
 * dialog and listener calls. onCreateView inflates the subclass layout and then runs the four
 * setup hooks. onCreateDialog removes the title and background, and onStart fixes the width.
 */
package com.alsatra;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alsatra.listener.ServiceListener;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.request.BaseRequest;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.utility.UI;

abstract public class BaseDialog extends DialogFragment implements ServiceListener {
    private final int DEFAULT_WIDTH = 250;
    private boolean isCanceledOnTouchOutside = false;
    private BaseActivity mActivity;
    private ViewGroup vgContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) getActivity();
        mActivity.addServiceListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity.removeServiceListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The 250 dp width is converted to device pixels and the height wraps the content.
            // getDialog is null when the fragment is shown embedded instead of as a dialog.
            dialog.getWindow().setLayout(UI.dpToPx(DEFAULT_WIDTH, getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout width and height are dropped; onStart
        // sizes the window instead.
        vgContainer = (ViewGroup) inflater.inflate(getLayoutId(), null);
        initViews();
        bindEvents();
        defineObjects();
        setProperties();

        return vgContainer;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The flag is read when the dialog is created, so setCanceledOnTouchOutside takes effect
        // only if called before that.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

        return dialog;
    }

    @Override
    public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse response) {

    }

    @Override
    public void onErrorResponse(ServiceMethod serviceMethod, String errorMessage) {

    }

    public abstract int getLayoutId();

    public void setCanceledOnTouchOutside(boolean value) {
        isCanceledOnTouchOutside = value;
    }

    /**
     * Valid only after onCreateView; before that vgContainer is null.
     */
    public View findViewById(int viewId) {
        return vgContainer.findViewById(viewId);
    }

    public abstract void initViews();

    public abstract void bindEvents();

    public abstract void defineObjects();

    public abstract void setProperties();

    public void sendRequest(BaseRequest request) {
        mActivity.sendRequest(request);
    }
}
