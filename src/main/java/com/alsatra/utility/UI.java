/*
 * Small view helpers: a snackbar shortcut and a dp-to-pixel conversion.
 */
package com.alsatra.utility;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

public class UI {
    public static Snackbar snackbar(View view, String text, int duration) {
        return Snackbar.make(view, text, duration);
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel, so 3 dp at density 1.5 gives 4.5, which becomes 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
