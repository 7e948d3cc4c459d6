/*
 * Fetches this device's GCM registration token on the IntentService worker thread. When the token
 * differs from the stored one, it reports it to the app's server, and it also subscribes the token
 * to each topic in TOPICS. The server call goes through the shared RestService: a one-shot
 * listener waits for the GCM answer, stores the token only on success, and then detaches itself.
 * Once a token has been obtained, a local broadcast carries it to any registered receiver.
 */
package com.alsatra.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.alsatra.R;
import com.alsatra.content.Preference;
import com.alsatra.listener.ServiceListener;
import com.alsatra.network.RestService;
import com.alsatra.network.ServiceMethod;
import com.alsatra.network.request.GcmRequest;
import com.alsatra.network.response.BaseResponse;

import java.io.IOException;

public class GcmRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public static final String ACTION_REGISTRATION_COMPLETE = "action.REGISTRATION_COMPLETE";
    public static final String EXTRA_TOKEN = "extra.TOKEN";

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        try {
            String senderId = getString(R.string.gcm_defaultSenderId);
            token = InstanceID.getInstance(this)
                    .getToken(senderId, "GCM", null);
            Log.i(TAG, "GCM Registration Token: " + token);
            sendRegistrationToServer(token);
            subscribeTopics(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
        // Notify UI that registration has completed.
        if(token != null) {
            Intent registrationComplete = new Intent(ACTION_REGISTRATION_COMPLETE);
            registrationComplete.putExtra(EXTRA_TOKEN, token);
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }
    }

    private void sendRegistrationToServer(String token) {
        // Equal tokens skip the request, so a refresh that yields the stored token sends nothing.
        // A null stored token never equals a real token, so the first run always sends.
        if(!token.equals(Preference.getGcmToken())){
            GcmRequest request = new GcmRequest();
            request.setRegid(token);
            final RestService service = RestService.getInstance(this);
            service.addListener(new ServiceListener() {
                @Override
                public void onSuccessResponse(ServiceMethod method, BaseResponse response) {
                    // The shared service hands every answer to every listener: only GCM's is ours.
                    if (method != ServiceMethod.GCM)
                        return;
                    // The token is saved only after the server accepts it, so a failed request
                    // keeps the old value and the next run sends again.
                    Preference.setGcmToken(token);
                    service.removeListener(this);
                }

                @Override
                public void onErrorResponse(ServiceMethod method, String errorMessage) {
                    if (method != ServiceMethod.GCM)
                        return;
                    // On error the token is not stored; only the listener is detached.
                    service.removeListener(this);
                }
            });
            service.send(request);
        }
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
