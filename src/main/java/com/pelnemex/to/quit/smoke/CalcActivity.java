/*
 * Shows figures computed from the start moment and counts stored in default SharedPreferences:
 * days and hours elapsed, a money total, a count, and a time in hours and minutes. Each figure has
 * its own init method, which rereads preferences and returns without touching its view when a
 * needed entry is absent, empty or zero. The init methods recompute elapsed time into the shared
 * dtDob and dtTime fields. A confirmed reset writes the current moment as the new start, refills
 * all views and broadcasts an update to MyWidgetProvider. The activity also writes the current day
 * to DAY_SEE, which AlarmReceiver reads to skip milestones already reached.
 */
package com.pelnemex.to.quit.smoke;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class CalcActivity extends AppCompatActivity {

    /**
     * MONEY, COUNT and COUNT2 hold numbers as strings and are parsed on every use, while DATE and
     * TIME hold longs in milliseconds.
     */
    public static final String MONEY_PREFERENCES = "0";
    public static final String DATE_PREFERENCES = "1";
    public static final String COUNT_PREFERENCES = "2";
    public static final String PREFERENCES_ = "Preferen";
    public static final String COUNT2_PREFERENCES = "4";
    public static final String TIME_PREFERENCES = "5";
    public static final String DAY_SEE = "day_see";

    SharedPreferences settings;
    /**
     * Scratch values that each init method overwrites before use; they hold no meaning between
     * calls.
     */
    long dtDob, dtTime;

    TextView textView;
    Button settingsButton;

    /**
     * Set when the activity is constructed and refreshed by initMoneyEntry and initTimeSaved.
     * initCountEntry reads it without refreshing it, so it relies on initMoneyEntry having set the
     * current time first; initMoneyEntry has the same guards and runs just before it.
     */
    Calendar now = Calendar.getInstance();

    AlertDialog.Builder ad;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calc_main);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // These locals shadow the fields of the same names, which stay untouched; writing today's
        // day to DAY_SEE marks every milestone up to today as seen for AlarmReceiver.
        Calendar now = Calendar.getInstance();
        long dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 0);
        long dtTime = settings.getLong(TIME_PREFERENCES, 0);
        dtDob -= dtTime;
        int day = (int) (dtDob / (1000 * 60 * 60 * 24));

        SharedPreferences.Editor ed = settings.edit();
        ed.putLong(DAY_SEE, day);
        ed.commit();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The navigation arrow only finishes this activity and starts nothing else.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        context = this;
        String title = getString(R.string.reset_button_text);
        String message = getString(R.string.res_date_text);
        String button1String = getString(R.string.yes_);
        String button2String = getString(R.string.no_);

        // Built once and shown on each press of the reset button; only the positive button changes
        // anything.
        ad = new AlertDialog.Builder(context);
        ad.setTitle(title);  // заголовок
        ad.setMessage(message); // сообщение
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Splits the click time into time of day (hours and minutes) and the rest, seconds
                // included. At 14:30 the time part is 52,200,000 ms.
                Calendar now = Calendar.getInstance();
                // Each product stays within int range; the largest, 23 hours plus 59 minutes, is
                // 86,340,000.
                long dtTime = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 + now.get(Calendar.MINUTE) * 60 * 1000;
                long dtDob = now.getTimeInMillis() -
                        now.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 -
                        now.get(Calendar.MINUTE) * 60 * 1000;

                SharedPreferences.Editor ed = settings.edit();
                // DATE and TIME add back up to the click moment, which is what every elapsed-time
                // calculation subtracts.
                ed.putLong(DATE_PREFERENCES, dtDob);
                ed.commit();

                ed.putLong(TIME_PREFERENCES, dtTime);
                ed.commit();

                // Right after the writes, DATE plus TIME equals now, so day is 0 and DAY_SEE drops
                // to 0, which lets AlarmReceiver announce milestones again from day 1.
                dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 0);
                dtTime = settings.getLong(TIME_PREFERENCES, 0);
                dtDob -= dtTime;
                int day = (int) (dtDob / (1000 * 60 * 60 * 24));

                ed.putLong(DAY_SEE, day);
                ed.commit();

                // Refills the views so they count from the new start.
                initDateEntry();
                initMoneyEntry();
                initCountEntry();
                initTimeSaved();
                //updateWidget
                Intent intent = new Intent(CalcActivity.this.getApplicationContext(), MyWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] ids = {1};
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(intent);

            }
        });
        // Does nothing; the dialog closes by itself when any button is pressed.
        ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });


        settingsButton = (Button) findViewById(R.id.reset_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rootView) {
                ad.show();
            }
        });

        // Call order matters here: initCountEntry uses the now field that initMoneyEntry sets.
        initDateEntry();
        initMoneyEntry();
        initCountEntry();
        initTimeSaved();
    }


    @Override
    public void onRestart() {
        // Refills every view when the activity returns after being stopped, so the figures include
        // the time elapsed meanwhile and any preference changes.
        super.onRestart();

        initDateEntry();
        initMoneyEntry();
        initCountEntry();
        initTimeSaved();
    }


    /**
     * Stays null until the options menu is created.
     */
    private ShareActionProvider mShareActionProvider;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        // The share intent carries a fixed plain-text extra.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
        setShareIntent(shareIntent);
        return true;
    }

    private void setShareIntent(Intent shareIntent) {
        // Skips the call when the menu item has no share provider.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids go to the superclass, and its result is returned.
        boolean res = true;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(this, PrefActivity.class);
            startActivity(myIntent);
        } else if (id == R.id.action_quote) {
            Intent myIntent = new Intent(this, CitatyActivity.class);
            startActivity(myIntent);
        } else if (id == R.id.action_health) {
            Intent myIntent = new Intent(this, HealthActivity.class);
            startActivity(myIntent);
        } else if (id == R.id.action_about) {
            Toast.makeText(this, "Coming Soon ...", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.menu_share) {
            // handled by the share action provider
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }


    /**
     * Shows elapsed time as whole days plus leftover hours, then stores the day in DAY_SEE; it
     * returns early, changing nothing, when DATE or TIME is absent or zero.
     */
    private void initDateEntry() {
        Calendar now = Calendar.getInstance();


        boolean haveDate = settings.contains(DATE_PREFERENCES);
        if (!(settings.getLong(DATE_PREFERENCES, 1) != 0 & haveDate)) { // Если не задана дата
            return; // Ничего не делаем
        }


        boolean haveTime = settings.contains(TIME_PREFERENCES);
        if (!(settings.getLong(TIME_PREFERENCES, 1) != 0 & haveTime)) { // Если не задано время, то
            return; // Ничего не делаем
        }

        dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 0);
        dtTime = settings.getLong(TIME_PREFERENCES, 0);
        dtDob -= dtTime;

        textView = (TextView) findViewById(R.id.day_);
        // Leftover hours are total hours minus days times 24; e.g. 277,200,000 ms gives 3d and 77
        // - 72 = 5h.
        textView.setText(Long.toString((int) (dtDob / (1000 * 60 * 60 * 24))) + "d " + Long.toString((int) (dtDob / 3600000) - (int) (dtDob / (1000 * 60 * 60 * 24) * 24)) + "h");

        // Recomputes the same elapsed value to get the integer day for DAY_SEE.
        dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 0);
        dtTime = settings.getLong(TIME_PREFERENCES, 0);
        dtDob -= dtTime;
        int day = (int) (dtDob / (1000 * 60 * 60 * 24));


        SharedPreferences.Editor ed = settings.edit();
        ed.putLong(DAY_SEE, day);
        ed.commit();


    }


    /**
     * Returns early when any of the five entries is absent, a string entry is empty, or a long
     * entry is zero.
     */
    private void initMoneyEntry() {

        boolean haveMoney = settings.contains(MONEY_PREFERENCES);
        if (!(settings.getString(MONEY_PREFERENCES, "1").length() != 0 & haveMoney)) { // Если не задана цена
            return; // Ничего не делаем
        }
        boolean haveDate = settings.contains(DATE_PREFERENCES);
        if (!(settings.getLong(DATE_PREFERENCES, 1) != 0 & haveDate)) { // Если не задана дата
            return; // Ничего не делаем
        }
        boolean haveCount = settings.contains(COUNT_PREFERENCES);
        if (!(settings.getString(COUNT_PREFERENCES, "1").length() != 0 & haveCount)) { // Если не задано количество
            return; // Ничего не делаем
        }
        boolean haveCount2 = settings.contains(COUNT2_PREFERENCES);
        if (!(settings.getString(COUNT2_PREFERENCES, "1").length() != 0 & haveCount2)) { // Если не задано количество
            return; // Ничего не делаем
        }
        boolean haveTime = settings.contains(TIME_PREFERENCES);
        if (!(settings.getLong(TIME_PREFERENCES, 1) != 0 & haveTime)) { // Если не задано время, то
            return; // Ничего не делаем
        }

        now = Calendar.getInstance();
        // The default 1 is never used here, because the guards above already require both keys.
        dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 1);
        dtTime = settings.getLong(TIME_PREFERENCES, 1);
        dtDob -= dtTime;

        Log.e(settings.getString(MONEY_PREFERENCES, "1"), settings.getString(MONEY_PREFERENCES, "1"));

        // The guards check only for emptiness, so a stored value that is not a number throws
        // NumberFormatException here.
        float tmp_money = Float.parseFloat(settings.getString(MONEY_PREFERENCES, "1"));
        int tmp_day = (int) (dtDob / (1000 * 60 * 60 * 24));
        // Elapsed minutes below a full hour are dropped, so the figures below change only on the
        // hour.
        int tmp_hour = (int) (dtDob / 3600000) - (int) (dtDob / (1000 * 60 * 60 * 24) * 24);
        int tmp_count = Integer.parseInt(settings.getString(COUNT_PREFERENCES, "1"));
        int tmp_count2 = Integer.parseInt(settings.getString(COUNT2_PREFERENCES, "1"));


        textView = (TextView) findViewById(R.id.money_);
        // The total is price times COUNT times elapsed days (hours as a fraction), divided by
        // COUNT2; e.g. price 100, COUNT 20, COUNT2 20 at 3d 12h gives 100 * 20 * 3.5 / 20 =
        // 350.00, formatted with the default locale's decimal separator.
        textView.setText(String.format("%.2f", tmp_money * (tmp_count * (tmp_day + (double) tmp_hour / 24) / tmp_count2)));
    }


    /**
     * Shows COUNT times the elapsed days, with hours as a fraction, truncated to an int; it also
     * requires MONEY even though the price is not used.
     */
    private void initCountEntry() {

        boolean haveMoney = settings.contains(MONEY_PREFERENCES);
        if (!(settings.getString(MONEY_PREFERENCES, "1").length() != 0 & haveMoney)) { // Если не задана цена
            return; // Ничего не делаем
        }

        boolean haveDate = settings.contains(DATE_PREFERENCES);
        if (!(settings.getLong(DATE_PREFERENCES, 1) != 0 & haveDate)) { // Если не задана дата
            return; // Ничего не делаем
        }
        boolean haveCount = settings.contains(COUNT_PREFERENCES);
        if (!(settings.getString(COUNT_PREFERENCES, "1").length() != 0 & haveCount)) { // Если не задано количество
            return; // Ничего не делаем
        }
        boolean haveCount2 = settings.contains(COUNT2_PREFERENCES);
        if (!(settings.getString(COUNT2_PREFERENCES, "1").length() != 0 & haveCount2)) { // Если не задано количество
            return; // Ничего не делаем
        }

        boolean haveTime = settings.contains(TIME_PREFERENCES);
        if (!(settings.getLong(TIME_PREFERENCES, 1) != 0 & haveTime)) { // Если не задано время, то
            return; // Ничего не делаем
        }

        dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 0);
        dtTime = settings.getLong(TIME_PREFERENCES, 0);
        dtDob -= dtTime;
        int tmp_day = (int) (dtDob / (1000 * 60 * 60 * 24));
        int tmp_hour = (int) (dtDob / 3600000) - (int) (dtDob / (1000 * 60 * 60 * 24) * 24);
        int tmp_count = Integer.parseInt(settings.getString(COUNT_PREFERENCES, "1"));


        textView = (TextView) findViewById(R.id.sigaret_);
        // e.g. COUNT 20 at 3d 12h gives 20 * 3.5 = 70.
        textView.setText(Integer.toString((int) (tmp_count * ((double) tmp_day + (double) tmp_hour / 24))));
    }


    /**
     * Shows 4 minutes for each counted unit over the elapsed time, split into hours and minutes.
     */
    private void initTimeSaved() {

        boolean haveMoney = settings.contains(MONEY_PREFERENCES);
        if (!(settings.getString(MONEY_PREFERENCES, "1").length() != 0 & haveMoney)) { // Если не задана цена
            return; // Ничего не делаем
        }

        boolean haveDate = settings.contains(DATE_PREFERENCES);
        if (!(settings.getLong(DATE_PREFERENCES, 1) != 0 & haveDate)) { // Если не задана дата
            return; // Ничего не делаем
        }

        boolean haveCount = settings.contains(COUNT_PREFERENCES);
        if (!(settings.getString(COUNT_PREFERENCES, "1").length() != 0 & haveCount)) { // Если не задано количество
            return; // Ничего не делаем
        }

        boolean haveCount2 = settings.contains(COUNT2_PREFERENCES);
        if (!(settings.getString(COUNT2_PREFERENCES, "1").length() != 0 & haveCount2)) { // Если не задано количество
            return; // Ничего не делаем
        }


        boolean haveTime = settings.contains(TIME_PREFERENCES);
        if (!(settings.getLong(TIME_PREFERENCES, 1) != 0 & haveTime)) { // Если не задано время, то
            return; // Ничего не делаем
        }

        now = Calendar.getInstance();
        dtDob = now.getTimeInMillis() - settings.getLong(DATE_PREFERENCES, 0);
        dtTime = settings.getLong(TIME_PREFERENCES, 0);
        dtDob -= dtTime;
        int tmp_day = (int) (dtDob / (1000 * 60 * 60 * 24));
        int tmp_hour = (int) (dtDob / 3600000) - (int) (dtDob / (1000 * 60 * 60 * 24) * 24);
        // The default 0 is never reached, because the guard above requires the key.
        int tmp_count = Integer.parseInt(settings.getString(COUNT_PREFERENCES, "0"));

        // e.g. COUNT 20 at 3d 12h gives 20 * 4 * 3.5 = 280 minutes, shown as 4h 40m.
        int tmp_minut = (int) (tmp_count * 4 * (tmp_day + (double) tmp_hour / 24));

        textView = (TextView) findViewById(R.id.time_saved_);
        textView.setText(Integer.toString(tmp_minut / 60) + "h " + Integer.toString(tmp_minut - (tmp_minut / 60) * 60) + "m");
    }


}
