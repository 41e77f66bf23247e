// Stand-in for the analytics tracker (not rebuilt here): the app only declares a field of this type.
package com.google.android.gms.analytics;

public class Tracker {
}
