/*
 * Shows nine rows titled from string resources, each with a percentage text and a progress bar.
 * Each row measures the whole hours elapsed since a start time in default shared preferences
 * against that row's fixed hour target. onCreate installs the toolbar, builds the rows through
 * createHealthList and binds them with a SimpleAdapter. The adapter's ProgressBarBinder fills each
 * bar from the row's integer "power" value. The options menu matches CitatyActivity's: a share
 * provider plus entries for settings, the quote screen and this screen.
 */
package com.pelnemex.to.quit.smoke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthActivity extends AppCompatActivity  {
    /**
     * Same key values as CitatyActivity, so both screens compute from the same stored longs.
     */
    public static final String DATE_PREFERENCES = "1";
    public static final String TIME_PREFERENCES = "5";
    SharedPreferences mSettings_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_main);
        mSettings_ = PreferenceManager.getDefaultSharedPreferences(this);
        // Находим Toolbar для замены ActionBar
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar); // Активируем toolbar как ActionBar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);        // Устанавливаем иконку вверх
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Построим список
        SimpleAdapter adapter = new SimpleAdapter(
            this,

            createHealthList(),
            R.layout.health_list,
            new String[]{"title", "vendor","power"},
            new int[]{R.id.first_item, R.id.last_item, R.id.status_progress});
            // SimpleAdapter binds only checkable, text and image views by itself, so the
            // ProgressBar mapped to "power" needs this binder.
            adapter.setViewBinder(new ProgressBarBinder());

        ListView menuList = (ListView) findViewById(R.id.listHealth);
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
           public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
            long id) {
            }
        });

    }
    /**
     * Builds one map per entry of targetHours; the title array and the target array must keep the
     * same nine-entry order.
     */
    private List<Map<String, ?>> createHealthList() {
        // Создаем массив списков
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        String[] days_list = new String[]{getResources().getString(R.string.smoke1), getResources().getString(R.string.smoke2), getResources().getString(R.string.smoke3), getResources().getString(R.string.smoke4), getResources().getString(R.string.smoke5), getResources().getString(R.string.smoke6), getResources().getString(R.string.smoke7), getResources().getString(R.string.smoke8), getResources().getString(R.string.smoke9)};
        String[] desc_list = new String[]{getResources().getString(R.string.smoke1), getResources().getString(R.string.smoke2), getResources().getString(R.string.smoke3), getResources().getString(R.string.smoke4), getResources().getString(R.string.smoke5), getResources().getString(R.string.smoke6), getResources().getString(R.string.smoke7), getResources().getString(R.string.smoke8), getResources().getString(R.string.smoke9)};
        // Hours needed for the row at the same index to reach 100%; the percentage is elapsedHours
        // divided by this, times 100.
        Double[] targetHours = new Double[]{4.0,18.0, 30.0, 70.0, 142.0,  198.0, 2016.0, 3600.0, 10800.0};
        // Stays 0 when either preference is missing, so every row reads 0.00% and its bar is
        // empty.
        double elapsedHours = 0;
        // Заполняем список
        if (mSettings_.contains(TIME_PREFERENCES) && mSettings_.contains(DATE_PREFERENCES)) {
            long time = 0;
            Calendar cal = Calendar.getInstance();
            long dtDob = cal.getTimeInMillis();
            dtDob = dtDob - mSettings_.getLong(DATE_PREFERENCES, 0);
            time = mSettings_.getLong(TIME_PREFERENCES, 0);
            // Whole elapsed hours, and hours is the leftover within the current day.
            long wholeHours = (dtDob - time) / (3600000);
            long hours = wholeHours - (((dtDob - time) / (86400000)) * 24);
            // Full days plus leftover hours, multiplied by 24, yields wholeHours again: a
            // 50.5-hour difference gives wholeHours 50, 2 full days and 2 leftover hours, and (2 +
            // 2/24) * 24 = 50.
            elapsedHours = ((dtDob - time) / (86400000)) + ((double) (hours) / 24);
            elapsedHours = elapsedHours * 24;
        }
            for(int i = 0; i < 9; i++) {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("title", days_list[i]);
                // The text is capped at 100% once the ratio passes it, otherwise it is shown with
                // two decimals in the default locale; 9 hours against a 4-hour target gives 225
                // and reads 100%, while against 18 hours it reads 50.00%.
                if  ((elapsedHours/targetHours[i])*100>100) {desc_list[i]=getResources().getString(R.string.tab_item_progress) + String.format("%.0f", 100.0)+"%";} else {desc_list[i]=getResources().getString(R.string.tab_item_progress) + (String.format("%.2f",(elapsedHours/targetHours[i])*100))+"%" ;}
                m.put("vendor", desc_list[i] );
                // Unlike the text, this value is not capped; it is the percentage truncated to
                // int, so 225 in the example above.
                m.put("power", (int) ((elapsedHours/targetHours[i])*100));
                result.add(m);
            }
            return result;
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
        // getActionProvider can return null when the item has no provider, so the intent is set
        // only when one exists.
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
        return true;
    }

    /**
     * Known menu ids start their screen or show a toast and then reach the final return true; only
     * unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(this, PrefActivity.class);
            startActivity(myIntent);
          } else {
            if (id == R.id.action_quote) {
                Intent myIntent = new Intent(this, CitatyActivity.class);
                startActivity(myIntent);
            } else {
                if (id == R.id.action_health) {
                    Intent myIntent = new Intent(this, HealthActivity.class);
                    startActivity(myIntent);
                } else {
                    if (id == R.id.action_about) {
                        Toast.makeText(this, "Coming Soon ...", Toast.LENGTH_SHORT).show();
                    } else {
                        return super.onOptionsItemSelected(item);
                    }
                }
            }
        }

        return true;
    }

        /**
         * Handles only the status_progress view, casting its data to Integer, which holds because
         * "power" is stored as an autoboxed int. Returning false for any other view leaves the
         * title and text to the adapter's default binding.
         */
        private static class ProgressBarBinder implements SimpleAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            boolean isBind = false;
            int viewId = view.getId();

            if (viewId == R.id.status_progress) {
                int progress = ((Integer) data).intValue();
                ProgressBar pb = (ProgressBar) view;
                pb.setProgress(progress);

                isBind = true;
            }

            return isBind;
        }
    }
}
