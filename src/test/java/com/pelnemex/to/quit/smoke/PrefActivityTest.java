/*
 * Enters every setting through PrefActivity's own dialogs and then checks the stored values.
 * Positions 0 to 2 are text entries for keys "0", "2" and "4", position 3 is the date picker and
 * position 4 the time picker. The quit moment is chosen 60 hours back. The test expects local
 * midnight under "1" and hours and minutes in ms under "5". A CalcActivity built afterwards must
 * show the same figures as the standard settings.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.HOUR;
import static com.pelnemex.to.quit.smoke.TestData.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {

    /**
     * Taps a list position and returns the dialog it opened. DatePickerDialog and TimePickerDialog
     * are AlertDialogs, so the cast also holds for positions 3 and 4.
     */
    private static AlertDialog tap(PrefActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(null, position, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enter(PrefActivity activity, int position, String value) {
        AlertDialog dialog = tap(activity, position);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        // Confirming saves the text, and idle() runs anything posted to the main looper before the
        // value is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreStoredAsCalcActivityReadsThem() {
        PrefActivity activity = Robolectric.buildActivity(PrefActivity.class).setup().get();
        enter(activity, 0, "100");
        enter(activity, 1, "20");
        enter(activity, 2, "20");
        // Quit moment 2 days 12 hours ago, to the minute.
        Calendar quit = Calendar.getInstance();
        // 60 hours back is 2 days 12 hours. The picker drops seconds, so elapsed time ends up at
        // 60 hours plus less than a minute.
        quit.add(Calendar.HOUR_OF_DAY, -60);
        if (quit.get(Calendar.HOUR_OF_DAY) == 0 && quit.get(Calendar.MINUTE) == 0) {
            // Stepping back a minute makes the elapsed time 60 hours and one minute, which still
            // displays as 2d 12h.
            quit.add(Calendar.MINUTE, -1); // a quit time of 0 counts as not set
        }
        DatePickerDialog date = (DatePickerDialog) tap(activity, 3);
        // updateDate sets the picker, and the positive button then calls onDateSet with those
        // values.
        date.updateDate(quit.get(Calendar.YEAR), quit.get(Calendar.MONTH), quit.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) tap(activity, 4);
        time.updateTime(quit.get(Calendar.HOUR_OF_DAY), quit.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("100", prefs().getString("0", null));
        assertEquals("20", prefs().getString("2", null));
        assertEquals("20", prefs().getString("4", null));
        // The expected date value is the chosen day with the time of day zeroed, as the date
        // listener stores it.
        Calendar midnight = (Calendar) quit.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), prefs().getLong("1", 0));
        // For example, a quit time of 14:30 expects 14 x HOUR + 30 x 60000 = 52,200,000.
        assertEquals(quit.get(Calendar.HOUR_OF_DAY) * HOUR + quit.get(Calendar.MINUTE) * 60000L,
                prefs().getLong("5", 0));

        // Built after the settings are written, so it reads them and must match the figures in
        // CalcActivityTest.
        CalcActivity calc = Robolectric.buildActivity(CalcActivity.class).setup().get();
        CalcActivityTest.assertFigures(calc, "2d 12h", String.format("%.2f", 250.0), "50", "3h 20m");
    }
}
