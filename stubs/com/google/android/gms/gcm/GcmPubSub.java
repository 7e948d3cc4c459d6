// Stand-in for Google Play services' GcmPubSub (play-services-gcm is not served): a subscribe
// records the topic with its token in the app's preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private final SharedPreferences mTopics;

    private GcmPubSub(Context context) {
        mTopics = context.getSharedPreferences("com.google.android.gms.gcm.topics", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        mTopics.edit().putString(topic, registrationToken).commit();
    }
}
