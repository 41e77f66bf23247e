/*
 * Shows twenty day milestones, each titled from a string resource. A milestone's body text appears
 * only once enough whole days have passed since a start time kept in default shared preferences;
 * until then it is masked with asterisks. onCreate installs the toolbar as the action bar, builds
 * the rows through createQuoteList and binds them with a SimpleAdapter, and tapping a row shares
 * that row's shown body text through a chooser. createQuoteList also writes the computed day count
 * back to the preferences under DAY_SEE. The options menu holds a share provider and entries that
 * open settings, this screen or the health screen.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitatyActivity extends AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate before createQuoteList reads them, so the
     * list must not be built before this assignment.
     */
    SharedPreferences mSettings_;
    /**
     * Keys of the two stored longs; HealthActivity declares the same values, so both screens read
     * the same entries.
     */
    public static final String DATE_PREFERENCES = "1";
    public static final String TIME_PREFERENCES = "5";
    /**
     * Key under which createQuoteList stores the whole-day count it last computed.
     */
    public static final String DAY_SEE = "day_see";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citaty_main);
        mSettings_ = PreferenceManager.getDefaultSharedPreferences(this);

        // Создадим целевые UI элементы
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar3);

        setSupportActionBar(toolbar); // Активируем toolbar как ActionBar
        // Call order matters: the action bar returned here is the toolbar set on the previous
        // line, and the next three calls configure it.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);        // Устанавливаем иконку вверх
        actionBar.setDisplayShowHomeEnabled(true);
        // The up arrow finishes this screen instead of going through onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Построим список
        SimpleAdapter adapter = new SimpleAdapter(
                this,

                createQuoteList(),
                R.layout.citaty_list,
                new String[]{"title", "vendor"},
                new int[]{R.id.first_item_citaty, R.id.last_item_citaty});

        // Each row map from createQuoteList carries "title" and "vendor", which the adapter above
        // places into the first and last text views of citaty_list.
        ListView menuList = (ListView) findViewById(R.id.listCitaty);
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {
                // The body is read from the tapped row's view, not from the list data, so a locked
                // row shares the asterisk string; a fixed store link is appended on a new line.
                TextView tv2 = (TextView) itemClicked.findViewById(R.id.last_item_citaty);
                String shareBody = tv2.getText().toString()
                        + "\n" + "https://play.google.com/store/apps/details?id=com.pelnemex.to.quit.smoke";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the user pick the receiving app on every share.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

    }
    /**
     * Builds the twenty row maps in the order of the two parallel resource arrays; counter2 is the
     * number of leading rows whose body is revealed, so array order and the threshold chain must
     * stay aligned.
     */
    private List<Map<String, ?>> createQuoteList() {
        // Создаем массив списков
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        // Titles and bodies at the same index belong to one milestone; the resource names run day1
        // to day7, then day10, 13, 16, 19, 24, 28, 32, 40, 48, 56, 64, 75 and 90, matching the
        // thresholds below.
        String[] days_list = new String[]{getResources().getString(R.string.day1), getResources().getString(R.string.day2), getResources().getString(R.string.day3), getResources().getString(R.string.day4), getResources().getString(R.string.day5), getResources().getString(R.string.day6), getResources().getString(R.string.day7), getResources().getString(R.string.day10), getResources().getString(R.string.day13), getResources().getString(R.string.day16), getResources().getString(R.string.day19), getResources().getString(R.string.day24), getResources().getString(R.string.day28), getResources().getString(R.string.day32), getResources().getString(R.string.day40), getResources().getString(R.string.day48), getResources().getString(R.string.day56), getResources().getString(R.string.day64), getResources().getString(R.string.day75),  getResources().getString(R.string.day90)};
        String[] desc_list = new String[]{getResources().getString(R.string.day1text), getResources().getString(R.string.day2text), getResources().getString(R.string.day3text), getResources().getString(R.string.day4text), getResources().getString(R.string.day5text), getResources().getString(R.string.day6text), getResources().getString(R.string.day7text), getResources().getString(R.string.day10text), getResources().getString(R.string.day13text), getResources().getString(R.string.day16text), getResources().getString(R.string.day19text), getResources().getString(R.string.day24text), getResources().getString(R.string.day28text), getResources().getString(R.string.day32text), getResources().getString(R.string.day40text), getResources().getString(R.string.day48text), getResources().getString(R.string.day56text), getResources().getString(R.string.day64text), getResources().getString(R.string.day75text), getResources().getString(R.string.day90text)};
        // Заполняем список
        int day_see = 0;
        // counter2 stays 0 when either preference is missing, so every body is masked.
        int counter2 = 0;
        // если есть данные то продолжаем обработку
        if (mSettings_.contains(DATE_PREFERENCES)&&mSettings_.contains(TIME_PREFERENCES)) {
            // Получим начальную дату
            long dtTime = 0;
            Calendar cal = Calendar.getInstance();
            long dtDob = cal.getTimeInMillis();
            dtDob = dtDob - mSettings_.getLong(DATE_PREFERENCES, 0);
            dtTime = mSettings_.getLong(TIME_PREFERENCES, 0);
            // Elapsed time is the current time minus the sum of the two stored longs, truncated to
            // whole days; a difference of 302,400,000 ms (3.5 days) gives day_see 3.
            day_see = (int) ((dtDob - dtTime) / (86400000));
            SharedPreferences.Editor editor = mSettings_.edit();
            editor.putLong(DAY_SEE, day_see);
            // commit writes synchronously, so DAY_SEE is stored before the list is returned.
            editor.commit();


            // Each branch maps day_see to the count of milestones it has reached: day_see 12 falls
            // in 10..12 and gives 8, revealing day1 through day10. A day_see of 0 matches no
            // branch, and a negative one matches the last, so both leave counter2 at 0.
            if (day_see >= 90) {
                counter2 = 20;
            }
            if ((day_see < 90) && (day_see >= 75)) {
                counter2 = 19;
            }
            if ((day_see < 75) && (day_see >= 64)) {
                counter2 = 18;
            }
            if ((day_see < 64) && (day_see >= 56)) {
                counter2 = 17;
            }
            if ((day_see < 56) && (day_see >= 48)) {
                counter2 = 16;
            }
            if ((day_see < 48) && (day_see >= 40)) {
                counter2 = 15;
            }
            if ((day_see < 40) && (day_see >= 32)) {
                counter2 = 14;
            }
            if ((day_see < 32) && (day_see >= 28)) {
                counter2 = 13;
            }
            if ((day_see < 28) && (day_see >= 24)) {
                counter2 = 12;
            }
            if ((day_see < 24) && (day_see >= 19)) {
                counter2 = 11;
            }
            if ((day_see < 19) && (day_see >= 16)) {
                counter2 = 10;
            }
            if ((day_see < 16) && (day_see >= 13)) {
                counter2 = 9;
            }
            if ((day_see < 13) && (day_see >= 10)) {
                counter2 = 8;
            }
            if ((day_see < 10) && (day_see >= 7)) {
                counter2 = 7;
            }
            if ((day_see < 7) && (day_see >= 6)) {
                counter2 = 6;
            }
            if ((day_see < 6) && (day_see >= 5)) {
                counter2 = 5;
            }
            if ((day_see < 5) && (day_see >= 4)) {
                counter2 = 4;
            }
            if ((day_see < 4) && (day_see >= 3)) {
                counter2 = 3;
            }
            if ((day_see < 3) && (day_see >= 2)) {
                counter2 = 2;
            }
            if ((day_see < 2) && (day_see >= 1)) {
                counter2 = 1;
            }
            if ((day_see < 0)) {
                counter2 = 0;
            }

        }


        // Always emits twenty rows, matching both array lengths; with counter2 equal to 3, rows 0
        // to 2 show their body and rows 3 to 19 keep their title but show asterisks.
        for(int i = 0; i < 20; i++) {

            if (i<counter2) {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("title", days_list[i]);
                m.put("vendor", desc_list[i]);
                result.add(m);
            }
            else {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("title", days_list[i]);
                m.put("vendor","********");
                result.add(m);
            }
        }
        return result;
    }
    /**
     * Inflates the main menu and hands a plain-text send intent to the share item's provider;
     * returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Установка постоянного интента чтобы не создавать каждый раз
        final MenuItem shareItem = menu.findItem(R.id.menu_share);

        // Connect the dots: give the ShareActionProvider its default intent
        mShareActionProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

                Intent myShareIntent = new Intent(Intent.ACTION_SEND);
                myShareIntent.setAction(Intent.ACTION_SEND);
                myShareIntent.setType("text/plain");
                myShareIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
               setShareIntent(myShareIntent);

                return true;
            }
    /**
     * Stays null until onCreateOptionsMenu assigns it, and also when the share item has no
     * provider; setShareIntent skips the update in either case.
     */
    private ShareActionProvider mShareActionProvider;

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Each known menu id starts its screen or shows a toast, then returns true to mark the event
     * consumed; any other id is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(this, PrefActivity.class);
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_quote) {
            Intent myIntent = new Intent(this, CitatyActivity.class);
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_health) {
            Intent myIntent = new Intent(this, HealthActivity.class);
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_about) {
            Toast.makeText(this, "Coming Soon ...", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

}
