/*
 * Each public method builds and starts one intent. Facebook tries its app, then its lite app, then
 * the web sharer. Twitter and WhatsApp try their app, then a web link. Mail and SMS use a sendto
 * intent that the system resolves. When an app is found, it receives plain text through an
 * ACTION_SEND intent pinned to its package.
 */
package com.alsatra.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the intent that shares a page on one channel: the installed app where AppFounder finds
 * it, else the channel's web share page.
 */
public class Share {
    public static void facebook(Context context, String url) {
        if (AppFounder.facebook(context)) {
            send(context, AppFounder.FACEBOOK_PACKAGE, url);
        } else if (AppFounder.facebooklite(context)) {
            send(context, AppFounder.FACEBOOKLITE_PACKAGE, url);
        } else {
            // The URL is percent-encoded so that its own query and fragment stay inside the u
            // parameter.
            view(context, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url));
        }
    }

    public static void twitter(Context context, String url) {
        if (AppFounder.twitter(context)) {
            send(context, AppFounder.TWITTER_PACKAGE, url);
        } else {
            view(context, "https://twitter.com/intent/tweet?url=" + Uri.encode(url));
        }
    }

    public static void mail(Context context, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        // Mail, WhatsApp and SMS all join the text and the URL with a blank line between them.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + url);
        context.startActivity(intent);
    }

    public static void whatsapp(Context context, String text, String url) {
        if (AppFounder.whatsapp(context)) {
            send(context, AppFounder.WHATSAPP_PACKAGE, text + "\n\n" + url);
        } else {
            view(context, "https://api.whatsapp.com/send?text=" + Uri.encode(text + "\n\n" + url));
        }
    }

    public static void sms(Context context, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // sms_body is the extra that SMS apps read as the draft message text.
        intent.putExtra("sms_body", text + "\n\n" + url);
        context.startActivity(intent);
    }

    private static void send(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Pinning the package skips the app chooser and sends straight to the app AppFounder
        // detected.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    private static void view(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
