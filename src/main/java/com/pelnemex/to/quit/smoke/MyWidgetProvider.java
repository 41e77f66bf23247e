/*
 * Refreshes the home-screen widget from the default preferences MainActivity fills: time since the
 * stored quit date and time offset, a money figure and a cigarette count. Each section recomputes
 * the elapsed milliseconds, splits them into whole days and leftover hours, and sets one text
 * view. updateAppWidget runs after each section, pushing the views built so far to every instance
 * of this provider. Tapping the widget opens MainActivity.
 */
package com.pelnemex.to.quit.smoke;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.Calendar;

public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Same numeric-string keys as MainActivity; money and both counts are stored as strings, date
     * and time as longs.
     */
    public static final String TIME_PREFERENCES = "5";
    public static final String MONEY_PREFERENCES = "0";
    public static final String DATE_PREFERENCES = "1";
    public static final String COUNT_PREFERENCES = "2";
    public static final String COUNT2_PREFERENCES = "4";

    SharedPreferences mSettings_;
    @Override
    public void onUpdate(Context ctxt, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews updateViews ;
        updateViews = new RemoteViews(ctxt.getPackageName(),R.layout.widget);
        Calendar now = Calendar.getInstance();
        long dtDob;
        long dtTime;
        int df;
        //date
        mSettings_ = PreferenceManager.getDefaultSharedPreferences(ctxt);
        if(mSettings_.contains(DATE_PREFERENCES)) {
            if(mSettings_.contains(TIME_PREFERENCES)) {
                 dtDob = now.getTimeInMillis() - mSettings_.getLong(DATE_PREFERENCES, 0);
                 dtTime = mSettings_.getLong(TIME_PREFERENCES, 0);
                 dtDob = dtDob - dtTime;
                //day
                 df = (int) (dtDob / (1000 * 60 * 60 * 24));
                //hour
                int dhour = (int) (dtDob / (1000 * 60 * 60));
                int dhour1 = (int) (dtDob / (1000 * 60 * 60 * 24) * 24);
                dhour = (dhour - dhour1);
                updateViews.setTextViewText(R.id.widget_date, Long.toString(df) + "d " + Long.toString(dhour) + "h");
            }else{
                // With a start date but no start time, the date figure shows "0".
                updateViews.setTextViewText(R.id.widget_date, "0");
            }
        }
        Intent i = new Intent(ctxt, MainActivity.class);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and updates its extras
        // in place.
        PendingIntent pi=PendingIntent.getActivity(ctxt, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.widget_view, pi);
        // Updates by component rather than by the given appWidgetIds, so every placed instance
        // gets the same views.
        ComponentName watchWidget = new ComponentName(ctxt,  MyWidgetProvider.class);
        AppWidgetManager.getInstance(ctxt).updateAppWidget(watchWidget, updateViews);
        //money
        if(mSettings_.contains(MONEY_PREFERENCES)&&mSettings_.getString(MONEY_PREFERENCES, "1").length()!=0&mSettings_.contains(DATE_PREFERENCES)&
                mSettings_.contains(COUNT_PREFERENCES)&&mSettings_.getString(COUNT_PREFERENCES, "1").length()!=0&
                mSettings_.contains(COUNT2_PREFERENCES)&&mSettings_.getString(COUNT2_PREFERENCES, "1").length()!=0&
                mSettings_.contains(TIME_PREFERENCES)) {
            //time
             dtDob = now.getTimeInMillis() - mSettings_.getLong(DATE_PREFERENCES, 0);
             dtTime = mSettings_.getLong(TIME_PREFERENCES, 0);
            dtDob = dtDob - dtTime;

            //money
            float tmp_money = 1;
            tmp_money = Float.parseFloat(mSettings_.getString(MONEY_PREFERENCES, "0"));
            //day
             df = (int) (dtDob / (1000 * 60 * 60 * 24));
            //hour
            int dhour = (int) (dtDob / (1000 * 60 * 60));
            int dhour1 = (int) ((dtDob / (1000 * 60 * 60 * 24)) * 24);
            dhour = (dhour - dhour1);
            double tmp_day = 0;
            // Days with hour resolution; 2 days and 2 hours give about 2.083.
            tmp_day = df + dhour / 24.0;
            //count
            int tmp_count = 1;
            tmp_count = Integer.parseInt(mSettings_.getString(COUNT_PREFERENCES, "0"));
            int tmp_count2 = 1;
            tmp_count2 = Integer.parseInt(mSettings_.getString(COUNT2_PREFERENCES, "0"));
            //money_otvet
            double money_otvet = tmp_count * tmp_day;

            // The figure shown is the money value times the count times the days, divided by the
            // second count; for example 5, 20, 2.083 and 20 give 10.42. The %.2f format uses the
            // default locale, so the decimal separator follows the device.
            money_otvet = money_otvet / tmp_count2;
            String ss = String.format("%.2f", tmp_money * money_otvet);
            updateViews.setTextViewText(R.id.widget_money,ss);
        }
        AppWidgetManager.getInstance(ctxt).updateAppWidget(watchWidget, updateViews);
        //count
        if(mSettings_.contains(MONEY_PREFERENCES)&&mSettings_.getString(MONEY_PREFERENCES, "1").length()>0&mSettings_.contains(DATE_PREFERENCES)&
                mSettings_.contains(COUNT_PREFERENCES)&&mSettings_.getString(COUNT_PREFERENCES, "1").length()>0&
                mSettings_.contains(COUNT2_PREFERENCES)&&mSettings_.getString(COUNT2_PREFERENCES, "1").length()>0&
                mSettings_.contains(TIME_PREFERENCES)) {
            //time
             dtDob = now.getTimeInMillis() - mSettings_.getLong(DATE_PREFERENCES, 0);
             dtTime = mSettings_.getLong(TIME_PREFERENCES, 0);
            dtDob = dtDob - dtTime;
            //day
             df = (int) (dtDob / (1000 * 60 * 60 * 24));
            //hour
            int dhour = (int) (dtDob / (1000 * 60 * 60));
            int dhour1 = (int) ((dtDob / (1000 * 60 * 60 * 24)) * 24);
            dhour = (dhour - dhour1);
            double tmp_day = 0;
            tmp_day = df + dhour / 24.0;
            //count
            int tmp_count = 1;
            tmp_count = Integer.parseInt(mSettings_.getString(COUNT_PREFERENCES, "0"));
            double cig_otvet = tmp_count * tmp_day;
            // Truncates the product, so 20 over 2.083 days shows 41.
            String ss = Integer.toString((int) cig_otvet);
            updateViews.setTextViewText(R.id.widget_count, ss);
            AppWidgetManager.getInstance(ctxt).updateAppWidget(watchWidget, updateViews);
        }
    }
}
