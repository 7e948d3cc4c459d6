/*
 * Checks the registration service against the stub server. A token must be posted once, saved,
 * stored for the global topic and broadcast. A failed post must save nothing, so that the next run
 * posts again. An unrelated answer that arrives first must not count as the registration's. A
 * token refresh must start registration. Each test begins with no saved token and a local receiver
 * that collects every broadcast token. register() starts the service and waits for the next
 * broadcast, and letAnswersArrive gives late answers time on the main looper.
 */
package com.alsatra.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alsatra.R;
import com.alsatra.ServerTest;
import com.alsatra.content.Preference;
import com.alsatra.network.RestService;
import com.alsatra.network.ServiceMethod;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class GcmRegistrationIntentServiceTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broadcastTokens = new ArrayList<>();

    @Before
    public void listen() {
        // Clearing the saved token makes each test start unregistered, whatever an earlier test
        // stored.
        Preference.setGcmToken(null);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastTokens.add(intent.getStringExtra(GcmRegistrationIntentService.EXTRA_TOKEN));
            }
        }, new IntentFilter(GcmRegistrationIntentService.ACTION_REGISTRATION_COMPLETE));
    }

    /** Runs the service once, as the host starts it, until its broadcast and the server's answer. */
    private String register() {
        // Counting the broadcasts first lets repeated calls wait for their own new broadcast and
        // return it, not an earlier one.
        int runs = broadcastTokens.size();
        Robolectric.buildService(GcmRegistrationIntentService.class, new Intent(app, GcmRegistrationIntentService.class))
                .create().startCommand(0, 1);
        waitUntil(() -> broadcastTokens.size() > runs);
        return broadcastTokens.get(runs);
    }

    /** Runs the main looper for half a second, so that answers on their way arrive. */
    private static void letAnswersArrive() {
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on time, so waitUntil simply keeps running the main looper
        // for 500 ms, well inside its 10 s limit.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void tokenIsPostedOnceSavedSubscribedAndBroadcast() {
        String token = register();
        // The token must end with ":" followed by the app's configured sender id.
        assertTrue(token.endsWith(":" + app.getString(R.string.gcm_defaultSenderId)));
        waitUntil(() -> token.equals(Preference.getGcmToken()));
        // The server saw exactly one registration, and it was for this token.
        assertEquals(List.of(token), server.registrations);
        // The token is stored under /topics/global in the topics preferences, which shows the
        // subscription was made with it.
        assertEquals(token, app.getSharedPreferences("com.google.android.gms.gcm.topics", 0).getString("/topics/global", null));

        // A second run returns the same token but posts nothing new, so the server still has one
        // registration.
        assertEquals(token, register());
        assertEquals(1, server.registrations.size());
    }

    @Test
    public void failedPostSavesNothingSoTheNextRunPostsAgain() {
        // Pointing the API base at an extra path makes the registration post fail.
        System.setProperty("recipes.api", server.url() + "missing/");
        String token = register();
        // Waiting first for the request and then for its answer means the failure has been handled
        // before the test checks that nothing was saved.
        waitUntil(() -> server.requests.contains("missing/register_gcmuser"));
        letAnswersArrive();
        assertNull(Preference.getGcmToken());

        System.setProperty("recipes.api", server.url());
        register();
        waitUntil(() -> token.equals(Preference.getGcmToken()));
        assertEquals(List.of(token), server.registrations);
    }

    @Test
    public void anotherAnswerArrivingFirstIsNotTheRegistrations() throws IOException {
        // This socket is bound but never answers, so the registration's post stays pending while
        // the later main request is answered first.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("recipes.api", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            register();
            System.setProperty("recipes.api", server.url());
            // This answer arrives while the registration is still waiting, and the token must not
            // be saved because of it.
            RestService.getInstance(app).send(ServiceMethod.MAIN);
            waitUntil(() -> server.requests.contains("main"));
            letAnswersArrive();
            assertNull(Preference.getGcmToken());
        }
        // Running the looper once more lets that pending failure be delivered within this test.
        letAnswersArrive(); // the registration's own failure arrives
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        Robolectric.buildService(GcmInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        // The listener service does not register by itself. It starts the registration service,
        // which shows up as the next started service.
        assertEquals(GcmRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
