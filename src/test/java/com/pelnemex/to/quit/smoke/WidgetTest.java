/*
 * Places each widget provider on a simulated home screen and checks its three figures and what a
 * tap opens. WidgetHost replaces the provider-based updateAppWidget so that the views pushed for a
 * provider reach every placed widget. Without it, getViewFor would not show what the provider
 * pushed. MyWidgetProvider reads the default preferences. QuitWidgetProvider reads the old
 * "Preferen" file with typed values, and its missing keys leave the layout's "0".
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.DAY;
import static com.pelnemex.to.quit.smoke.TestData.HOUR;
import static com.pelnemex.to.quit.smoke.TestData.target;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** The home screen applies views pushed for a provider to each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Forwards an update addressed to a provider to each widget id placed for it.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates one widget for the provider and returns its rendered view.
     */
    private View place(Class<? extends AppWidgetProvider> provider) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        return widgets.getViewFor(widgets.createWidget(provider, R.layout.widget));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Places the widget, checks its three figures for the standard settings, taps it and returns what opened. */
    private String placeAndTap(Class<? extends AppWidgetProvider> provider) {
        // The expected figures match CalcActivity's for the standard settings: 2d 12h, 250 and 50.
        View view = place(provider);
        assertEquals("2d 12h", text(view, R.id.widget_date));
        assertEquals(String.format("%.2f", 250.0), text(view, R.id.widget_money));
        assertEquals("50", text(view, R.id.widget_count));
        // Clicks the widget's root view and returns the class that the started intent names.
        view.findViewById(R.id.widget_view).performClick();
        return target(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void widgetShowsTheFiguresAndOpensTheApp() {
        TestData.settings();
        assertEquals(MainActivity.class.getName(), placeAndTap(MyWidgetProvider.class));
    }

    @Test
    public void legacyWidgetReadsTheOldFileAndOpensTheTabScreen() {
        // "1" is 2 days 13 hours ago and "5" is one hour, so the quit moment is 2 days 12 hours
        // ago. The float and ints match the old file's types.
        app.getSharedPreferences("Preferen", Context.MODE_PRIVATE).edit().putFloat("0", 100f)
                .putLong("1", System.currentTimeMillis() - 2 * DAY - 13 * HOUR).putLong("5", HOUR)
                .putInt("2", 20).putInt("4", 20).commit();
        assertEquals(TabActivityRang.class.getName(), placeAndTap(QuitWidgetProvider.class));
    }

    @Test
    public void legacyWidgetLeavesFiguresWithoutQuitDateOrPackCount() {
        SharedPreferences old = app.getSharedPreferences("Preferen", Context.MODE_PRIVATE);
        // Without "1" and "4", both the date and the count stay "0".
        old.edit().putFloat("0", 100f).putInt("2", 20).commit();
        View view = place(QuitWidgetProvider.class);
        assertEquals("0", text(view, R.id.widget_date));
        assertEquals("0", text(view, R.id.widget_count));

        // Adding the date gives 2d 12h, but money stays "0" while the pack count "4" is still
        // missing.
        old.edit().putLong("1", System.currentTimeMillis() - 2 * DAY - 13 * HOUR).putLong("5", HOUR).commit();
        view = place(QuitWidgetProvider.class);
        assertEquals("2d 12h", text(view, R.id.widget_date));
        assertEquals("0", text(view, R.id.widget_money));
    }
}
