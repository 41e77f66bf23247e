/*
 * Tests CalcActivity's four figures for the standard settings in TestData: price 100, 20 a day, 20
 * a pack, and a quit moment 60 hours ago. The expected values fit 2.5 days x 20 = 50 cigarettes,
 * 50 / 20 packs x 100 = 250, and 200 minutes saved. The tests also check the figures when the
 * price is empty. They run the reset confirmation and check the stored keys, the zeroed figures
 * and the widget update broadcast.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.prefs;
import static com.pelnemex.to.quit.smoke.TestData.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalcActivityTest {

    /**
     * Reads a TextView's text by id. It throws ClassCastException if the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asserts CalcActivity's four figures: time, money, cigarettes, time saved. */
    static void assertFigures(Activity activity, String day, String money, String count, String saved) {
        // Checks the four figures in layout order: time since quitting, money, cigarettes, time
        // saved.
        assertEquals(day, text(activity, R.id.day_));
        assertEquals(money, text(activity, R.id.money_));
        assertEquals(count, text(activity, R.id.sigaret_));
        assertEquals(saved, text(activity, R.id.time_saved_));
    }

    @Test
    public void statisticsShowTimeMoneyCigarettesAndTimeSaved() {
        TestData.settings();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        // String.format uses the default locale, so the expected money uses the same decimal
        // separator as the screen.
        assertFigures(activity, "2d 12h", String.format("%.2f", 250.0), "50", "3h 20m");
        // Opening the screen also stores the whole days since quitting, 2 for 60 hours.
        assertEquals(2, prefs().getLong("day_see", -1));
    }

    @Test
    public void emptySettingLeavesTheLayoutFigures() {
        TestData.settings();
        // With the price empty, the time is still computed, while money, cigarettes and time saved
        // all stay "0".
        prefs().edit().putString("0", "").commit();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        assertFigures(activity, "2d 12h", "0", "0", "0");
    }

    @Test
    public void resetMakesNowTheQuitMomentAndUpdatesTheWidget() throws InterruptedException {
        TestData.settings();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        // The gap means a reset that reused a time taken at creation would fail the >= check
        // below.
        Thread.sleep(20); // the screen stays open a while before the reset is confirmed
        long clickTime = System.currentTimeMillis();
        activity.findViewById(R.id.reset_button).performClick();
        // Confirms the dialog; the idle() that follows runs anything posted to the main looper by
        // the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new quit moment is the date key plus the time key, and it must be no earlier than
        // the click.
        assertTrue(prefs().getLong("1", 0) + prefs().getLong("5", 0) >= clickTime);
        // Reset also sets day_see back to 0.
        assertEquals(0, prefs().getLong("day_see", -1));
        assertFigures(activity, "0d 0h", String.format("%.2f", 0.0), "0", "0h 0m");
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Takes the last broadcast sent, which must be the widget update aimed at
        // MyWidgetProvider.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(MyWidgetProvider.class.getName(), target(update));
    }
}
