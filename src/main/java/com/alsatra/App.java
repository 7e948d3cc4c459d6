/*
 * Application subclass that keeps a static handle to itself, installs the leak watcher at startup
 * and hands out a single analytics tracker built lazily.
 */
package com.alsatra;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class App extends Application {
    private static App sApp;
    private RefWatcher refWatcher;

    public static RefWatcher getRefWatcher(Context context) {
        App application = (App) context.getApplicationContext();
        return application.refWatcher;
    }

    public static App getInstance() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        refWatcher = LeakCanary.install(this);
    }

    private static Tracker mTracker;

    public static Tracker getTracker() {
        // The tracker is built on first call from sApp, so this works only after onCreate has run;
        // later calls reuse that tracker.
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(sApp).newTracker(R.xml.global_tracker);
        return mTracker;
    }
}
