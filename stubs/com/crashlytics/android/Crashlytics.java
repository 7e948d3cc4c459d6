// Stand-in for Crashlytics (not served): a kit that Fabric.with takes; it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
