/*
 * Robolectric tests for AlarmReceiver's milestone notifications. Each case writes a quit moment
 * and a last-seen day, day_see, into the default preferences and clears posted notifications. It
 * then calls onReceive directly and reads what the ShadowNotificationManager holds. The first test
 * also checks the hourly alarm pending after MainActivity starts, and that a posted notification
 * opens MainActivity. The second test checks which day a title names for several pairs of elapsed
 * and seen values.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.DAY;
import static com.pelnemex.to.quit.smoke.TestData.HOUR;
import static com.pelnemex.to.quit.smoke.TestData.prefs;
import static com.pelnemex.to.quit.smoke.TestData.target;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * The shared application, whose default preferences the receiver reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Records every notification posted through manager, so tests can count and inspect them.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Runs the receiver with the quit moment {@code elapsed} ago and "day_see" at {@code seen}. */
    private void receive(long elapsed, long seen) {
        // quitAgo stores the date and time keys so that their sum lies elapsed ms before now.
        TestData.quitAgo(elapsed);
        prefs().edit().putLong("day_see", seen).commit();
        // Clearing first means size() and title() see only what this one onReceive call posted.
        manager.cancelAll();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
    }

    private String title() {
        // get(0) throws if nothing was posted, so a test calling this relies on a notification
        // existing.
        return notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void scheduledReceiverNotifiesAnUnseenMilestoneOnce() {
        // setup() runs the full lifecycle, after which the next scheduled alarm is checked.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), target(shadowOf(alarm.operation).getSavedIntent()));

        // 3 days and 1 hour with nothing seen: one notification names day 3, and day_see becomes
        // 3.
        receive(3 * DAY + HOUR, 0);
        assertEquals(1, notifications.size());
        assertEquals("Day 3 without smoking", title());
        assertEquals(3, prefs().getLong("day_see", 0));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), target(shadowOf(posted.contentIntent).getSavedIntent()));

        // Runs again with day_see now 3, so nothing new is posted.
        manager.cancelAll();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(0, notifications.size());
    }

    @Test
    public void milestoneIsTheLatestReachedAndUnseen() {
        // 11 days with day 5 seen names day 10, not 11, so the title uses a milestone day rather
        // than the raw count.
        receive(11 * DAY, 5);
        assertEquals("Day 10 without smoking", title());
        // 8 days with day 7 seen: nothing is posted, and day_see keeps 7 rather than moving to 8.
        receive(8 * DAY, 7);
        assertEquals(0, notifications.size());
        assertEquals(7, prefs().getLong("day_see", 0));
        receive(120 * DAY, 89);
        assertEquals("Day 90 without smoking", title());
        // Under one day posts nothing, even with nothing seen.
        receive(12 * HOUR, 0);
        assertEquals(0, notifications.size());
    }
}
