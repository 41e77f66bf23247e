package com.pelnemex.to.quit.smoke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/** Preferences the tests write, as the settings screen would, and a short way to read an intent. */
final class TestData {
    static final long HOUR = 60 * 60 * 1000L;
    static final long DAY = 24 * HOUR;

    private TestData() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Quit moment {@code elapsed} ms ago, split into "1" and a quit time "5" of one hour. */
    static void quitAgo(long elapsed) {
        prefs().edit().putLong("1", System.currentTimeMillis() - elapsed - HOUR).putLong("5", HOUR).commit();
    }

    /** Price 100, 20 a day, 20 a pack, quit 2 days 12 hours ago. */
    static void settings() {
        prefs().edit().putString("0", "100").putString("2", "20").putString("4", "20").commit();
        quitAgo(2 * DAY + 12 * HOUR);
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
