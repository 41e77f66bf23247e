/*
 * Tests the quotes list in CitatyActivity. Rows for milestones already reached show their text,
 * and later rows show eight asterisks. Tapping a row shares its text through a chooser. Each case
 * sets the quit moment, builds the activity and reads the adapter's map items under the key
 * "vendor".
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.DAY;
import static com.pelnemex.to.quit.smoke.TestData.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CitatyActivityTest {

    /**
     * Sets the quit moment elapsed ms ago, then builds a fresh activity so the list reflects it.
     */
    private static ListView quotes(long elapsed) {
        TestData.quitAgo(elapsed);
        CitatyActivity activity = Robolectric.buildActivity(CitatyActivity.class).setup().get();
        return (ListView) activity.findViewById(R.id.listCitaty);
    }

    private static String body(ListAdapter adapter, int row) {
        // Each adapter item is a map, and the row text sits under "vendor".
        return (String) ((Map<?, ?>) adapter.getItem(row)).get("vendor");
    }

    /**
     * Counts rows from the top up to the first placeholder. This relies on all unlocked rows
     * coming before every locked one.
     */
    private static int unlocked(long elapsed) {
        ListAdapter adapter = quotes(elapsed).getAdapter();
        int count = 0;
        while (count < adapter.getCount() && !"********".equals(body(adapter, count))) {
            count++;
        }
        return count;
    }

    @Test
    public void reachedQuotesShowAndATapSharesTheRowText() {
        // Just over 30 days: rows 0 to 12 are unlocked, and row 12 holds day28text.
        ListView list = quotes(30 * DAY + HOUR);
        ListAdapter adapter = list.getAdapter();
        assertEquals(20, adapter.getCount());
        String day28 = list.getContext().getString(R.string.day28text);
        assertEquals(day28, body(adapter, 12));
        assertEquals("********", body(adapter, 13));
        assertEquals("********", body(adapter, 19));

        // The row index is passed as both position and id, matching how the list reports a real
        // tap.
        list.performItemClick(adapter.getView(12, null, list), 12, 12);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text starts with the row text and a newline; anything after it is not
        // checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(day28 + "\n"));
    }

    @Test
    public void unlockCountFollowsTheMilestoneDays() {
        // Boundaries: under one day unlocks none, one day unlocks 1, 9 days 7, 10 days 8, 89 days
        // 19 and 400 days all 20.
        assertEquals(0, unlocked(12 * HOUR));
        assertEquals(1, unlocked(DAY + HOUR));
        assertEquals(7, unlocked(9 * DAY));
        assertEquals(8, unlocked(10 * DAY));
        assertEquals(19, unlocked(89 * DAY));
        assertEquals(20, unlocked(400 * DAY));
    }
}
