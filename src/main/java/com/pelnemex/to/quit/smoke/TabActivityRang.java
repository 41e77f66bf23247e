package com.pelnemex.to.quit.smoke;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TabHost;

/**
 * Hosts two tabs, each running its own activity; the first one added is shown on open.
 */
public class TabActivityRang extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabrang);

        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent(this, CalcActivity.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("tab1").setIndicator(getResources().getString(R.string.tab_item_rang), getResources().getDrawable(R.drawable.icon_rang_tab)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent(this, HealthActivity.class);
        spec = tabHost.newTabSpec("tab2").setIndicator(getResources().getString(R.string.tab_item_health), getResources().getDrawable(R.drawable.icon_heart_tab)).setContent(intent);
        tabHost.addTab(spec);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.options_, menu);
        // Without an onOptionsItemSelected override, choosing an item starts the Intent attached
        // here.
        menu.findItem(R.id.help_menu_item).setIntent(new Intent(this,helpActivity.class));
        menu.findItem(R.id.settings_menu_item).setIntent(new Intent(this,PrefActivity.class));
        // Returning true makes the inflated menu display.
        return true;
    }
}
