/*
 * Checks HealthActivity's list of nine rows 9 hours after quitting. Each row shows its text, a
 * label made of the tab_item_progress string plus a percentage, and a progress bar. The bar gives
 * elapsed hours as a share of the row's target, capped at 100.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.HOUR;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    @Test
    public void rowsShowTheShareOfTheirTargetHoursCappedAt100() {
        TestData.quitAgo(9 * HOUR);
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listHealth);
        ListAdapter adapter = list.getAdapter();
        // Row count is fixed at 9.
        assertEquals(9, adapter.getCount());
        String progress = activity.getString(R.string.tab_item_progress);

        // Row 0 targets 4 hours. Nine hours would be 225%, so both the label and the bar show 100.
        View fourHours = adapter.getView(0, null, list);
        assertEquals(activity.getString(R.string.smoke1),
                ((TextView) fourHours.findViewById(R.id.first_item)).getText().toString());
        assertEquals(progress + "100%", ((TextView) fourHours.findViewById(R.id.last_item)).getText().toString());
        assertEquals(100, ((ProgressBar) fourHours.findViewById(R.id.status_progress)).getProgress());

        // Row 1 targets 18 hours: 9 / 18 = 50%, and the label uses two decimals in the default
        // locale.
        View eighteenHours = adapter.getView(1, null, list);
        assertEquals(progress + String.format("%.2f", 50.0) + "%",
                ((TextView) eighteenHours.findViewById(R.id.last_item)).getText().toString());
        assertEquals(50, ((ProgressBar) eighteenHours.findViewById(R.id.status_progress)).getProgress());

        View thirtyHours = adapter.getView(2, null, list);
        // Row 2 targets 30 hours: 9 / 30 gives a bar of 30.
        assertEquals(30, ((ProgressBar) thirtyHours.findViewById(R.id.status_progress)).getProgress());
    }
}
