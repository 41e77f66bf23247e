/*
 * Runs the same R.menu.main checks on the quotes and health screens. checkMenu first registers a
 * fake app that accepts plain text, so the share provider has a target. It then clicks each
 * ordinary item and reads the started intent or toast. Last, it fills a submenu from the toolbar's
 * ShareActionProvider and clicks the first entry to read the send intent.
 */
package com.pelnemex.to.quit.smoke;

import static com.pelnemex.to.quit.smoke.TestData.target;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    /** Opens each item of R.menu.main on the screen and checks what it does. */
    private static void checkMenu(Class<? extends AppCompatActivity> screen, int toolbarId) throws Exception {
        // An app that takes plain text, for the share item's provider to offer.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A fake component with an ACTION_SEND, DEFAULT, text/plain filter, so the chooser list
        // built below has an entry.
        ComponentName app = new ComponentName("org.example.share", "org.example.share.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Each getNextStartedActivity call consumes one started intent, so the checks must follow
        // click order.
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(PrefActivity.class.getName(), target(shadow.getNextStartedActivity()));
        shadow.clickMenuItem(R.id.action_quote);
        assertEquals(CitatyActivity.class.getName(), target(shadow.getNextStartedActivity()));
        shadow.clickMenuItem(R.id.action_health);
        assertEquals(HealthActivity.class.getName(), target(shadow.getNextStartedActivity()));
        shadow.clickMenuItem(R.id.action_about);
        assertEquals("Coming Soon ...", ShadowToast.getTextOfLatestToast());

        // The share item sends the screen's plain text to the chosen app.
        MenuItem share = ((Toolbar) activity.findViewById(toolbarId)).getMenu().findItem(R.id.menu_share);
        // The share item's provider is read from the screen's own toolbar, whose id differs
        // between the two screens.
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);
        RoboSubMenu apps = new RoboSubMenu(activity);
        // The provider adds one item for each app that matches its share intent, so item 0 is the
        // fake app registered above.
        provider.onPrepareSubMenu(apps);
        ((RoboMenuItem) apps.getItem(0)).click();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Both screens are expected to share the same text.
        assertEquals("text to share", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void quotesScreenMenu() throws Exception {
        // The quotes screen's toolbar has the id toolbar3.
        checkMenu(CitatyActivity.class, R.id.toolbar3);
    }

    @Test
    public void healthScreenMenu() throws Exception {
        checkMenu(HealthActivity.class, R.id.toolbar);
    }
}
