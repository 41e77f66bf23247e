/*
 * Covers the tab screen and the help screen. The tab test reads the TabHost specs tab1 and tab2
 * for their labels and target activities. It starts both tab activities from their specs' intents,
 * then checks that the help and settings menu items carry intents for helpActivity and
 * PrefActivity. The help test reads the help screen's text.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.target;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    @Test
    public void tabScreenHasStatisticsAndHealthTabsAndHelpAndSettingsInItsMenu() {
        TabActivityRang activity = Robolectric.buildActivity(TabActivityRang.class).setup().get();
        // The shadow exposes each tab spec by tag, with its label and content intent.
        ShadowTabHost tabs = shadowOf(activity.getTabHost());
        ShadowTabHost.ShadowTabSpec statistics = shadowOf(tabs.getSpecByTag("tab1"));
        ShadowTabHost.ShadowTabSpec health = shadowOf(tabs.getSpecByTag("tab2"));
        assertEquals(activity.getString(R.string.tab_item_rang), statistics.getIndicatorLabel());
        assertEquals(activity.getString(R.string.tab_item_health), health.getIndicatorLabel());
        // Each tab's content is an intent naming the activity to host, not a view.
        assertEquals(CalcActivity.class.getName(), target(statistics.getContentAsIntent()));
        assertEquals(HealthActivity.class.getName(), target(health.getContentAsIntent()));
        // Robolectric does not run a tab's activity: start each one from its tab's intent.
        Robolectric.buildActivity(CalcActivity.class, statistics.getContentAsIntent()).setup();
        Robolectric.buildActivity(HealthActivity.class, health.getContentAsIntent()).setup();

        // These menu items carry their intents directly, so the test reads each target without
        // clicking.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(helpActivity.class.getName(), target(menu.findItem(R.id.help_menu_item).getIntent()));
        assertEquals(PrefActivity.class.getName(), target(menu.findItem(R.id.settings_menu_item).getIntent()));
    }

    @Test
    public void helpShowsTheHelpText() {
        helpActivity activity = Robolectric.buildActivity(helpActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // helpActivity sets a single TextView as its content view, so it is child 0 of
        // android.R.id.content.
        assertEquals(activity.getString(R.string.help_text), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
