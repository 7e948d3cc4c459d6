/*
 * Base screen that sends network calls through the shared RestService and passes their answers to
 * itself and to registered listeners. sendRequest records each locker method and shows one
 * progress dialog while any is pending. The private service listener removes those entries as
 * answers arrive and hides the dialog once none remain. That listener is attached only between
 * onResume and onPause, and answers and events are dropped while isRunning is false. Subclasses
 * supply a layout and fill the four setup hooks, which onCreate calls after setContentView.
 */
package com.alsatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.alsatra.constant.Event;
import com.alsatra.listener.EventListener;
import com.alsatra.listener.ServiceListener;
import com.alsatra.network.RestService;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.request.BaseRequest;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.utility.UI;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseActivity extends AppCompatActivity implements ServiceListener, EventListener {
    private boolean isRunning;
    private RestService mService;
    private List<ServiceListener> mServiceListeners;
    private List<EventListener> mEventListeners;
    private List<ServiceMethod> mActiveLockerMethods;
    private ProgressDialog mProgressDialog;
    /**
     * On an error response or an error callback it removes the method from the pending list. It
     * then shows a generic snackbar unless the method reports specific errors, and notifies this
     * activity and then every added listener.
     */
    private ServiceListener mServiceListener = new ServiceListener() {
        @Override
        public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse response) {
            Log.e("test", "onSuccessResponse");
            if (!isRunning)
                return;
            // List.remove drops only the first match. Two pending calls of the same locker method
            // therefore need two responses before the dialog hides. An error answer is removed in
            // its own branch below.
            if (serviceMethod.isLocker() && !response.isError()) {
                mActiveLockerMethods.remove(serviceMethod);
                if (mActiveLockerMethods.size() == 0) {
                    mProgressDialog.hide();
                }
            }

            if (response.isError()) {
                mActiveLockerMethods.remove(serviceMethod);
                if (mActiveLockerMethods.size() == 0) {
                    mProgressDialog.hide();
                }
                // When isSpesificError is true only the snackbar is skipped; the activity and the
                // listeners are still told.
                if (!serviceMethod.isSpesificError())
                    UI.snackbar(findViewById(R.id.root), getString(R.string.service_unexpected_error), Snackbar.LENGTH_LONG).show();
                BaseActivity.this.onErrorResponse(serviceMethod, getString(R.string.service_unexpected_error));

                // Loops over an array copy, so a listener that removes itself during the callback
                // does not break the loop.
                for (ServiceListener listener : mServiceListeners.toArray(new ServiceListener[mServiceListeners.size()])) {
                    listener.onErrorResponse(serviceMethod, getString(R.string.service_unexpected_error));
                }
            } else {
                BaseActivity.this.onSuccessResponse(serviceMethod, response);

                for (ServiceListener listener : mServiceListeners.toArray(new ServiceListener[mServiceListeners.size()])) {
                    listener.onSuccessResponse(serviceMethod, response);
                }
            }
        }

        @Override
        public void onErrorResponse(ServiceMethod serviceMethod, String errorMessage) {
            Log.e("test", "onErrorResponse");
            if (!isRunning)
                return;

            mActiveLockerMethods.remove(serviceMethod);
            if (mActiveLockerMethods.size() == 0) {
                mProgressDialog.hide();
            }

            if (!serviceMethod.isSpesificError())
                UI.snackbar(findViewById(R.id.root), getString(R.string.service_unexpected_error), Snackbar.LENGTH_LONG).show();
            // The incoming errorMessage is not passed on; each receiver gets the generic
            // service_unexpected_error text.
            BaseActivity.this.onErrorResponse(serviceMethod, getString(R.string.service_unexpected_error));

            for (ServiceListener listener : mServiceListeners.toArray(new ServiceListener[mServiceListeners.size()])) {
                listener.onErrorResponse(serviceMethod, getString(R.string.service_unexpected_error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("appcycle", "base activity onCreate");
        // Made before super.onCreate, where restored fragments attach and add themselves.
        mActiveLockerMethods = new ArrayList<>();
        mServiceListeners = new ArrayList<>();
        mEventListeners = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // Sets the activity as the inflater factory only when none is set, since an inflater
        // accepts a factory just once.
        if (getLayoutInflater().getFactory() == null)
            getLayoutInflater().setFactory(this);
        mService = RestService.getInstance(this);
        // -1 is the default from getLayoutId and means no content view is set here.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(getString(R.string.progressbar_text));
            mProgressDialog.setCancelable(true);
        }

        // The hooks run after the content view exists, so initViews can look up views, in the
        // order views, objects, events, properties.
        initViews();
        defineObjects();
        bindEvents();
        setProperties();

        App.getTracker().setScreenName(getClass().getSimpleName());
        App.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // Leaves the dialog up only when a locker request was sent before resume, for example from
        // the onCreate hooks.
        if (mActiveLockerMethods.size() == 0) {
            mProgressDialog.hide();
        }
        mService.addListener(mServiceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        mService.removeListener(mServiceListener);
        // Answers are dropped while paused, so the pending locker calls are forgotten; else their
        // entries stay and later locker calls never show the dialog.
        mActiveLockerMethods.clear();
        mProgressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult is called before onResume, so the flag is raised early to let sendEvent
        // work while the result is handled.
        isRunning = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventReceive(Event event, Object data) {

    }

    /**
     * The dialog is shown only for the first pending entry; each locker request adds its method so
     * that its answer can remove it.
     */
    public void sendRequest(BaseRequest request) {
        Log.e("test", "sendRequest BaseRequest");
        if (request.isLocker()) {
            if (mActiveLockerMethods.size() == 0) {
                mProgressDialog.show();
            }
            mActiveLockerMethods.add(request.getServiceMethod());
        }

        mService.send(request);
    }

    public void sendRequest(ServiceMethod method) {
        Log.e("test", "sendRequest ServiceMethod");
        // GCM calls are not tracked. For a name like "a/b", the whole name is the category, "a" is
        // the action and "b" is the label. A name without a slash sends no event.
        if (method != ServiceMethod.GCM) {
            String methodName = method.getName();
            if (methodName.contains("/")) {
                String[] params = methodName.split("/");
                String action = params[0];
                String label = null;
                if (params.length > 1)
                    label = params[1];
                App.getTracker().send(new HitBuilders.EventBuilder().setCategory(methodName).setAction(action).setLabel(label).build());
            }
        }
        if (method.isLocker()) {
            if (mActiveLockerMethods.size() == 0) {
                mProgressDialog.show();
            }
            mActiveLockerMethods.add(method);
        }

        mService.send(method);
    }

    public void sendEvent(Event event) {
        sendEvent(event, null);
    }

    /**
     * Events are dropped while not running; otherwise this activity handles the event first, then
     * each listener in the order added. This loop walks the live list, so listeners must not be
     * added or removed from inside the callback.
     */
    public void sendEvent(Event event, Object data) {
        if (!isRunning)
            return;
        onEventReceive(event, data);
        for (EventListener listener : mEventListeners) {
            listener.onEventReceive(event, data);
        }
    }

    /**
     * Duplicates are kept; a listener added twice is called twice and needs two removals.
     */
    public void addServiceListener(ServiceListener listener) {
        mServiceListeners.add(listener);
    }

    public void removeServiceListener(ServiceListener listener) {
        mServiceListeners.remove(listener);
    }

    public void addEventListener(EventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        mEventListeners.remove(listener);
    }

    /**
     * The container view must have an id; commit throws if the activity state has already been
     * saved.
     */
    public void replaceFragment(View container, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    public int getLayoutId() {
        return -1;
    }

    public void initViews() {

    }

    public void bindEvents() {

    }

    public void defineObjects() {

    }

    public void setProperties() {

    }

    /**
     * Empty hooks for subclasses; the private listener calls them before any added listener.
     */
    @Override
    public void onSuccessResponse(ServiceMethod serviceMethod, BaseResponse response) {

    }

    @Override
    public void onErrorResponse(ServiceMethod serviceMethod, String errorMessage) {

    }
}
