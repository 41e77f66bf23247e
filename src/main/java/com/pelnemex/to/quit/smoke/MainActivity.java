/*
 * Builds the app's home screen: a five-entry list whose first three entries open the calculator,
 * quote and health screens behind an interstitial ad, plus a settings entry and one that only
 * shows a toast. onCreate first copies saved quit data from the older named preference file into
 * the default preferences, then schedules an hourly AlarmReceiver broadcast, refreshes the stored
 * day count and bumps the launch counter that decides when the rating dialog appears. Every
 * counter lives in the default SharedPreferences, so each value survives restarts. A tap records
 * mSelectedPosition, and openSelectedScreen reads it either at once or from the ad's close
 * callback, then prepares a fresh ad.
 */
package com.pelnemex.to.quit.smoke;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    /**
     * Name of the older preference file that provSettings copies from; the data keys below are
     * short numeric strings that MyWidgetProvider also uses to read the same default preferences.
     */
    public static final String PREFERENCES_ = "Preferen";
    public static final String DAY_SEE = "day_see";
    /**
     * Counts taps on the three ad-gated entries since the last closed ad; onAdClosed sets it back
     * to 0.
     */
    public static final String COUNT_AD = "COUNT_AD";
    /**
     * Launch counter for the rating prompt: it counts up from 1 and triggers dialogRate at 7, and
     * the dialog sets it to -10 (ask again later) or -100 (never ask).
     */
    public static final String COUNT_DAY_RATE = "count_day_rate";
    public static final String TIME_PREFERENCES = "5";
    public static final String MONEY_PREFERENCES = "0";
    public static final String DATE_PREFERENCES = "1";
    public static final String COUNT_PREFERENCES = "2";
    public static final String COUNT2_PREFERENCES = "4";
    /**
     * Default preferences; every assignment in this class fetches the same default store again.
     */
    SharedPreferences mSettings_;
    /**
     * Older named preference file, read only by provSettings.
     */
    SharedPreferences mSettings_old;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the tapped menu position (0..2) so openSelectedScreen can open that screen after the
     * ad closes.
     */
    private int mSelectedPosition = 0;

    private ShareActionProvider mShareActionProvider;

    /**
     * Rows for the SimpleAdapter; each map holds a label under MAINKEY and an icon resource id
     * under IMGKEY.
     */
    private ArrayList<HashMap<String, Object>> myMenyList;
    private static final String MAINKEY = "bookname";
    private static final String IMGKEY = "iconfromraw";
    private Tracker mTracker;

    AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        mSettings_ = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before the day computation below, so migrated date and time values are already in
        // mSettings_ when it reads them.
        provSettings();
        //Ad
        mInterstitialAd = newInterstitialAd();
        // Starts loading early so an ad can be ready by the third gated tap; showInterstitial
        // opens the screen directly if it is not.
        loadInterstitial();
        // Milestone notifications: AlarmReceiver checks the day count every hour.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Uses the same request code and intent on each launch, so this PendingIntent matches the
        // previous one and the repeating alarm is replaced rather than added again; the first run
        // is due immediately.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, alarmIntent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSettings_ = PreferenceManager.getDefaultSharedPreferences(this);
        // Caches whole days since the stored quit date plus time offset in DAY_SEE; for example,
        // 3.6 elapsed days store 3 because the integer division truncates.
        if(mSettings_.contains(DATE_PREFERENCES)&mSettings_.contains(TIME_PREFERENCES)) {
            Calendar now = Calendar.getInstance();
            long dtDob = now.getTimeInMillis() - mSettings_.getLong(DATE_PREFERENCES, 0);
            long dtTime = mSettings_.getLong(TIME_PREFERENCES, 0);
            dtDob = dtDob - dtTime;
            int df = (int) (dtDob / (1000 * 60 * 60 * 24));
            SharedPreferences.Editor editor = mSettings_.edit();
            editor.putLong(DAY_SEE, df);
            editor.commit();
        }
        // Seeds the ad tap counter once, so the first gated tap reads 0 and writes 1.
        if(!mSettings_.contains(COUNT_AD)){
            SharedPreferences.Editor editor = mSettings_.edit();
            editor.putInt(COUNT_AD, 0);
            editor.commit();
        }
        //count for rate обновляем
        if(mSettings_.contains(COUNT_DAY_RATE)){
            SharedPreferences.Editor editor = mSettings_.edit();
            int count_rate = mSettings_.getInt(COUNT_DAY_RATE, 1);
            // After a 'later' answer counting resumes from -10, so the prompt returns at 7 after
            // 17 more launches; -100 stays below the guard and is never incremented.
            if(count_rate>=-10){
                editor.putInt(COUNT_DAY_RATE, ++count_rate);
                editor.commit();
            }
        }else{
            SharedPreferences.Editor editor = mSettings_.edit();
            // The first launch stores 1 without showing anything; launches two to seven raise it
            // to 7, and that seventh launch opens the dialog.
            editor.putInt(COUNT_DAY_RATE, 1);
            editor.commit();
        }

          //do menu
        ListView listView = (ListView) findViewById(R.id.listMain);
        // Entry order fixes the positions used by the click switch and by openSelectedScreen.
        // Reordering means updating both.
        myMenyList = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> hm;

        hm = new HashMap<String, Object>();
        hm.put(IMGKEY, R.mipmap.ic_stat);
        hm.put(MAINKEY, getResources().getString(R.string.action_calc));
        myMenyList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(IMGKEY, R.mipmap.ic_cit);
        hm.put(MAINKEY, getResources().getString(R.string.action_quote));
        myMenyList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(IMGKEY, R.mipmap.ic_health);
        hm.put(MAINKEY, getResources().getString(R.string.action_health));
        myMenyList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(IMGKEY, R.mipmap.ic_settings);
        hm.put(MAINKEY, getResources().getString(R.string.action_settings));
        myMenyList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(IMGKEY, R.mipmap.ic_help);
        hm.put(MAINKEY, getResources().getString(R.string.action_about));
        myMenyList.add(hm);

        // массив имен атрибутов, из которых будут читаться данные
        String[] from1 = {MAINKEY, IMGKEY };
        // массив ID View-компонентов, в которые будут вставлять данные
        int[] to1 = {R.id.text1, R.id.img };
        // создаем адаптер
        SimpleAdapter sAdapter1 = new SimpleAdapter(this, myMenyList, R.layout.list, from1, to1);
            // определяем список и присваиваем ему адаптер
        listView.setDivider(getResources().getDrawable(android.R.color.transparent));
        listView.setAdapter(sAdapter1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //menu
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int count_tmp;
                mSettings_ = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = mSettings_.edit();
                // Positions 0 to 2 share the ad gate: each tap bumps COUNT_AD, and from 3 upward
                // it calls showInterstitial instead of starting the screen. For example, a stored
                // 2 becomes 3, so that tap goes to the ad.
                switch(position){
                    case 0:
                        // Must be set before showInterstitial, because openSelectedScreen reads it
                        // either immediately or when the ad closes.
                        mSelectedPosition = position;

                        //добавляем счетчик показов и показываем
                        count_tmp = mSettings_.getInt(COUNT_AD, 1);
                        editor.putInt(COUNT_AD, ++count_tmp);
                        editor.commit();
                        // Only a closed ad resets the counter; if no ad was loaded it stays at 3
                        // or more, so every later gated tap tries the ad again.
                        if(count_tmp>=3 ){
                           showInterstitial();
                        }else{
                            Intent myIntent = new Intent(MainActivity.this, CalcActivity.class);
                            startActivity(myIntent);
                        }
                        break;
                    case 1:
                        mSelectedPosition = position;
                        //добавляем счетчик показов и показываем
                        count_tmp = mSettings_.getInt(COUNT_AD, 1);
                        editor.putInt(COUNT_AD, ++count_tmp);
                        editor.commit();
                        if(count_tmp>=3 ){
                            showInterstitial();
                        }else{
                            Intent myIntent = new Intent(MainActivity.this, CitatyActivity.class);
                            startActivity(myIntent);
                        }

                        break;
                    case 2:
                        mSelectedPosition = position;
                        //добавляем счетчик показов и показываем
                        count_tmp = mSettings_.getInt(COUNT_AD, 1);
                        editor.putInt(COUNT_AD, ++count_tmp);
                        editor.commit();
                        if(count_tmp>=3 ){
                            showInterstitial();
                        }else{
                            Intent myIntent = new Intent(MainActivity.this, HealthActivity.class);
                            startActivity(myIntent);
                        }
                        break;
                    // Settings and the last entry bypass the ad counter and the ad.
                    case 3:
                        Intent myIntentx1 = new Intent(MainActivity.this, PrefActivity.class);
                        startActivity(myIntentx1);
                        break;
                    case 4:
                        Toast.makeText(MainActivity.this, "Coming Soon ...", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        //счетчик
           if(mSettings_.contains(COUNT_DAY_RATE)){
               int count_rate = mSettings_.getInt(COUNT_DAY_RATE, 1);
               if(count_rate>=7){
                   dialogRate();
               }
           }

	}
    /**
     * Sets the counter to -10 before showing, so closing the dialog without pressing a button
     * counts as 'later'; the buttons then write -10 or -100.
     */
    private void dialogRate(){
        SharedPreferences.Editor editor = mSettings_.edit();
        editor.putInt(COUNT_DAY_RATE, -10);
        editor.commit();
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rate_dialog_title));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(getString(R.string.rate_dialog_summary));

        // добавляем кнопки.
        // Ставим позитивную кнопку
        builder.setPositiveButton(getString(R.string.rate_button_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor;
                        // Пишем переменную
                        editor = mSettings_.edit();
                        // -100 is below the >= -10 guard in onCreate, so the counter stops moving
                        // and the prompt never returns.
                        editor.putInt(COUNT_DAY_RATE, -100);
                        editor.commit();
                        // Opens this app's store page through the market: scheme; if no app
                        // handles it, the exception is caught and the dialog still closes.
                        Intent i = new Intent( Intent.ACTION_VIEW );
                        i.setData( Uri.parse("market://details?id=com.pelnemex.to.quit.smoke"));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // No app-store app is installed to open the link.
                        }
                        dialog.cancel();
                    }
                });

        // Ставим нейтральную кнопку
        builder.setNeutralButton(getString(R.string.rate_button_neytral), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor;
                // Пишем переменную
                editor = mSettings_.edit();
                // Restarts the countdown from -10; see onCreate for how many launches that takes.
                editor.putInt(COUNT_DAY_RATE, -10);
                editor.commit();
                dialog.cancel();
            }
        });

        // Ставим негативную кнопку
        builder.setNegativeButton(getString(R.string.rate_button_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor;
                // Пишем переменную
                editor = mSettings_.edit();
                editor.putInt(COUNT_DAY_RATE, -100);
                editor.commit();
                dialog.cancel();
            }
        });
        // создаем диалог
        builder.show();
    }
    private void provSettings()
    {
        //Если не записано в именное и записано в старое
        mSettings_ = PreferenceManager.getDefaultSharedPreferences(this);
        // Copies only when the default store holds none of the five data keys and the old file
        // holds all five, so existing data in the default store is not overwritten.
        mSettings_old = getSharedPreferences(PREFERENCES_, MODE_PRIVATE);
        boolean  tmp_settings = false;
        if(!(mSettings_.contains("0")|mSettings_.contains("1")|mSettings_.contains("2")|mSettings_.contains("4")|mSettings_.contains("5"))&&mSettings_old.contains("0")&mSettings_old.contains("1")&mSettings_old.contains("2")&mSettings_old.contains("4")&mSettings_old.contains("5")){
            tmp_settings = true;
        }
         if(tmp_settings) {

            // Загружаем сохраненные ранее данные
            float money_tmp = 1;
            long date_tmp = 1;
            int count_tmp = 1;
            int count2_tmp = 1;
            long time_tmp = 1;
            // The defaults of 1 are not used, since each of these keys was just checked to exist.
            money_tmp = mSettings_old.getFloat("0", 1);
            date_tmp = mSettings_old.getLong("1", 1);
            count_tmp = mSettings_old.getInt("2", 1);
            count2_tmp = mSettings_old.getInt("4", 1);
            time_tmp = mSettings_old.getLong("5", 1);
            SharedPreferences.Editor editor;
            // Пишем переменную
            editor = mSettings_.edit();
            // Money and both counts are written as strings, while date and time stay longs;
            // MyWidgetProvider reads them back with getString and getLong, so these types must
            // match.
            editor.putString(MONEY_PREFERENCES, Float.toString(money_tmp));
            editor.commit();
            editor.putLong(DATE_PREFERENCES, date_tmp);
            editor.commit();
            editor.putString(COUNT_PREFERENCES, Integer.toString(count_tmp));
            editor.commit();
            editor.putString(COUNT2_PREFERENCES, Integer.toString(count2_tmp));
            editor.commit();
            editor.putLong(TIME_PREFERENCES, time_tmp);
            editor.commit();
            //day
            Calendar now = Calendar.getInstance();
            long dtDob = now.getTimeInMillis() - mSettings_.getLong(DATE_PREFERENCES, 0);
            long dtTime = mSettings_.getLong(TIME_PREFERENCES,0);
            dtDob = dtDob-dtTime;
            int df = (int) (dtDob / (1000 * 60 * 60 * 24));
            editor.putLong(DAY_SEE, df);
            editor.commit();
        }

    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        // Can be null if the menu item carries no support ShareActionProvider, which
        // setShareIntent allows for.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareItem);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
        setShareIntent(shareIntent);
		return true;
	}
    private void setShareIntent(Intent shareIntent) {
        if (mShareActionProvider != null) {
            // линкуем интент с провайдером
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toolbar entries open the same screens as the list, but directly, without touching
		// COUNT_AD or the ad.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
            Intent myIntent = new Intent(MainActivity.this, PrefActivity.class);
            startActivity(myIntent);
			return true;
		} else if (id == R.id.action_quote) {
            Intent myIntent = new Intent(MainActivity.this, CitatyActivity.class);
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_health) {
            Intent myIntent = new Intent(MainActivity.this, HealthActivity.class);
            startActivity(myIntent);
            return true;
        }else if(id == R.id.action_about){
            Toast.makeText(MainActivity.this, "Coming Soon ...", Toast.LENGTH_SHORT).show();
            return true;
        }

		return super.onOptionsItemSelected(item);
	}

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Load success and failure need no handling here; showInterstitial checks isLoaded at tap
        // time instead.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                // Resets the tap counter only after an ad was actually shown and closed, then goes
                // on to the screen the user picked.
                mSettings_ = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = mSettings_.edit();
                editor.putInt(COUNT_AD, 0);
                editor.commit();
                openSelectedScreen();
            }
        });
        return interstitialAd;
    }
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise go straight on.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            openSelectedScreen();
        }
    }
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loads asynchronously into the current mInterstitialAd instance, whose listener from
        // newInterstitialAd handles its close.
        mInterstitialAd.loadAd(adRequest);
    }
    private void openSelectedScreen() {
        // Open the chosen screen and reload the ad for the next time.
        switch(mSelectedPosition){
            case 0:

                Intent myIntent = new Intent(MainActivity.this, CalcActivity.class);
                startActivity(myIntent);

                break;
            case 1:
                Intent myIntent1 = new Intent(MainActivity.this, CitatyActivity.class);
                startActivity(myIntent1);

                break;
            case 2:
                Intent myIntent2 = new Intent(MainActivity.this, HealthActivity.class);
                startActivity(myIntent2);


                break;
        }
        // Runs on both paths, so every gated open requests a new ad instance, replacing on the
        // fallback path one that may still be loading.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }
}
