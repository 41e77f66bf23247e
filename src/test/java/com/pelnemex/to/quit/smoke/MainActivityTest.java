/*
 * Tests MainActivity's start-up bookkeeping, its settings migration, its home list and its rating
 * prompt. Every case launches the screen through start() and then reads the default preferences.
 * COUNT_AD counts home-list taps toward an ad. count_day_rate counts launches toward a rating
 * dialog, and the negative values seen in these tests keep the dialog from showing. The ad and
 * rate outcomes are read from the stored counts, started intents and toasts.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.DAY;
import static com.pelnemex.to.quit.smoke.TestData.HOUR;
import static com.pelnemex.to.quit.smoke.TestData.prefs;
import static com.pelnemex.to.quit.smoke.TestData.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the full lifecycle each call, so every call counts as one launch.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsFiveEntriesAndStoresDaysSinceQuitting() {
        // 3 days and 5 hours gives day_see 3. The first launch leaves COUNT_AD at 0 and
        // count_day_rate at 1.
        TestData.quitAgo(3 * DAY + 5 * HOUR);
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        ListView list = (ListView) activity.findViewById(R.id.listMain);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(3, prefs().getLong("day_see", -1));
        assertEquals(0, prefs().getInt("COUNT_AD", -1));
        assertEquals(1, prefs().getInt("count_day_rate", -1));
    }

    @Test
    public void migrationCopiesOldSettingsOnlyIntoEmptyDefaults() {
        // The old "Preferen" file holds typed values: a float price, long times and int counts.
        SharedPreferences old = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Preferen", Context.MODE_PRIVATE);
        old.edit().putFloat("0", 100f).putLong("1", System.currentTimeMillis() - 2 * DAY - HOUR)
                .putInt("2", 20).putInt("4", 20).putLong("5", HOUR).commit();
        start();
        // Copied values become strings: 100f becomes "100.0", and the int 20 becomes "20". The
        // time key stays a long.
        assertEquals("100.0", prefs().getString("0", null));
        assertEquals("20", prefs().getString("2", null));
        assertEquals("20", prefs().getString("4", null));
        assertEquals(HOUR, prefs().getLong("5", 0));
        // day_see is computed from the copied quit moment: 2 days and 1 hour before, plus the
        // 1-hour time, gives 2 days.
        assertEquals(2, prefs().getLong("day_see", -1));

        // With "2" already set, nothing is copied, not even the absent "0", although the old file
        // still has it. One existing setting is enough to skip migration.
        prefs().edit().clear().putString("2", "10").commit();
        start();
        assertFalse(prefs().contains("0"));
        assertEquals("10", prefs().getString("2", null));
    }

    @Test
    public void homeListOpensScreensAndShowsTheAdOnTheThirdCountedTap() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = (ListView) activity.findViewById(R.id.listMain);

        // A null view is allowed because only the position decides which screen opens.
        list.performItemClick(null, 0, 0);
        assertEquals(CalcActivity.class.getName(), target(shadow.getNextStartedActivity()));
        list.performItemClick(null, 1, 0);
        assertEquals(CitatyActivity.class.getName(), target(shadow.getNextStartedActivity()));
        // Rows 0 and 1 each counted one tap.
        assertEquals(2, prefs().getInt("COUNT_AD", -1));
        // The third counted tap shows the ad; closing it resets the count and opens the screen.
        list.performItemClick(null, 2, 0);
        assertEquals(0, prefs().getInt("COUNT_AD", -1));
        assertEquals(HealthActivity.class.getName(), target(shadow.getNextStartedActivity()));

        // Rows 3 and 4 do not count: COUNT_AD stays 0 after both taps.
        list.performItemClick(null, 3, 0);
        assertEquals(PrefActivity.class.getName(), target(shadow.getNextStartedActivity()));
        list.performItemClick(null, 4, 0);
        assertEquals("Coming Soon ...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("COUNT_AD", -1));
    }

    @Test
    public void seventhLaunchAsksForRatingAndRateOpensTheStore() {
        // The launch made by start() takes the stored 6 to its seventh launch, which shows the
        // rating dialog.
        prefs().edit().putInt("count_day_rate", 6).commit();
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing rate stores -100, and the intent opens the store page for this package.
        assertEquals(-100, prefs().getInt("count_day_rate", 0));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.pelnemex.to.quit.smoke", market.getDataString());
    }

    @Test
    public void ratingCountStopsAfterRefusalAndRestartsAfterLater() {
        // At -100 the count no longer moves, and no dialog appears.
        prefs().edit().putInt("count_day_rate", -100).commit();
        start();
        assertEquals(-100, prefs().getInt("count_day_rate", 0));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // From -10, each launch adds one: 16 launches reach 6 with no dialog, and the next one
        // shows it.
        prefs().edit().putInt("count_day_rate", -10).commit();
        for (int launch = 0; launch < 16; launch++) {
            start();
        }
        assertEquals(6, prefs().getInt("count_day_rate", 0));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
