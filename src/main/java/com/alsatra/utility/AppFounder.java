/*
 * Static helpers that report whether particular apps are installed, checked by package name, and
 * whether the device supports telephony.
 */
package com.alsatra.utility;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Declared abstract and holding only static members, so it is used through the class and not
 * through instances.
 */
public abstract class AppFounder {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String FACEBOOKLITE_PACKAGE = "com.facebook.lite";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public static boolean facebook(Context context) {
        return isAppInstalled(context, FACEBOOK_PACKAGE);
    }

    public static boolean facebooklite(Context context) {
        return isAppInstalled(context, FACEBOOKLITE_PACKAGE);
    }

    public static boolean twitter(Context context) {
        return isAppInstalled(context, TWITTER_PACKAGE);
    }

    public static boolean whatsapp(Context context) {
        return isAppInstalled(context, WHATSAPP_PACKAGE);
    }

    public static boolean sms(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Looks up application info for the given package name with no extra flags. A successful
     * lookup yields true; a NameNotFoundException means no such package is installed and yields
     * false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
