/*
 * Checks whether Google Play services are usable before the caller goes on.
 */
package com.alsatra.utility;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Utils {
    /**
     * Returns true only when the result is SUCCESS. Any other result returns false, and first
     * shows the library's error dialog when the user can resolve the problem.
     */
    public static boolean checkPlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(context, result, 9000).show();
            }
            return false;
        }
        return true;
    }

}
