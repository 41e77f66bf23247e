/*
 * Refreshes every instance of this home-screen widget from the "Preferen" preferences. Elapsed
 * time is the current time minus the longs stored under keys "1" and "5". That time is shown as
 * days and hours, as a money figure and as a count. Each figure is pushed with the same
 * RemoteViews, and tapping the widget opens TabActivityRang.
 */
package com.pelnemex.to.quit.smoke;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.Calendar;

public class QuitWidgetProvider extends AppWidgetProvider {

    /**
     * Reassigned on every onUpdate call before it is read.
     */
    SharedPreferences mSettings_;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        mSettings_ = context.getSharedPreferences("Preferen", Context.MODE_PRIVATE);
        long time_l=0;
        long time_w=0;
        Calendar time_date = Calendar.getInstance();
        time_l = time_date.getTimeInMillis();
        // Missing keys read as 0, so with no stored start the elapsed value is the whole epoch
        // time.
        time_w = mSettings_.getLong("1", 0);
        time_l = time_l - time_w;
        time_w = mSettings_.getLong("5", 0);
        time_l = time_l - time_w;

        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.widget);
        // Elapsed time split into whole days and leftover hours; 100,000,000 ms gives 1d 3h (27
        // total hours minus 24).
        // Without a stored start date the figures keep their layout text.
        boolean haveDate = mSettings_.contains("1");
        if (haveDate)
            remoteView.setTextViewText(R.id.widget_date, Long.toString((int) (time_l / 86400000)) + "d " + Long.toString((int) (time_l / 3600000) - (int) (time_l / 86400000 * 24)) + "h");
        // Register an onClickListener

        Intent intent = new Intent(context, TabActivityRang.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates instead
        // of stacking new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteView.setOnClickPendingIntent(R.id.widget_view, pendingIntent);

        ComponentName thisWidget = new ComponentName(context,
                QuitWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName sends this view to all instances, so appWidgetIds is not used.
        manager.updateAppWidget(thisWidget, remoteView);



        // Recomputes the same elapsed value as time_l, from the same Calendar instant.
        long dtDob = time_date.getTimeInMillis();
        long dtTime = mSettings_.getLong("1", 0);
        dtDob = dtDob - dtTime;

        dtTime = mSettings_.getLong("5", 0);
        dtDob = dtDob - dtTime;



        float tmp_money = mSettings_.getFloat("0", 0);
        int tmp_day = (int) (dtDob / 86400000);
        int tmp_hour = (int) (dtDob / 3600000) - (int) (dtDob / 86400000 * 24);
        int tmp_count =  mSettings_.getInt("2", 0);
        int tmp_count2 =  mSettings_.getInt("4", 0);

        // The count2 check avoids dividing by zero; with "0" = 10, "2" = 20, "4" = 20 and 1d 12h
        // elapsed, the money is 10 × (20 × 1.5 / 20) = 15.00.
        if (haveDate && tmp_count2 != 0)
            remoteView.setTextViewText(R.id.widget_money, String.format("%.2f", tmp_money * (tmp_count * (tmp_day + (tmp_hour / 24.0)) / tmp_count2)));
        manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, remoteView);

        tmp_day = (int) (dtDob / 86400000);
        tmp_hour = (int) (dtDob / 3600000) - (int) (dtDob / 86400000 * 24);
        tmp_count = mSettings_.getInt("2", 0);

        // The cast truncates, so 20 × 1.5 days shows 30, and 20 × 1.49 would show 29.
        if (haveDate)
            remoteView.setTextViewText(R.id.widget_count, Integer.toString((int)(tmp_count * (tmp_day + (tmp_hour / 24.0)))));
        manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, remoteView);
    }
}
