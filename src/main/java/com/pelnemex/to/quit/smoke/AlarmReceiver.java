/*
 * Posts a notification that opens MainActivity when the whole days since the stored start moment
 * reach a milestone bracket not yet reported. It reads the start moment and the last reported day
 * from default SharedPreferences, which CalcActivity also writes. It stores the day it reports, so
 * the same bracket does not fire twice.
 */
package com.pelnemex.to.quit.smoke;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {// Класс напоминаний

    /**
     * These keys match the ones CalcActivity uses, so both classes read and write the same
     * entries.
     */
    public static final String DATE_PREFERENCES = "1";
    public static final String TIME_PREFERENCES = "5";
    public static final String DAY_SEE = "day_see";
    /**
     * Reassigned at the start of every onReceive; nothing carries over between broadcasts except
     * through preferences.
     */
    SharedPreferences settings;


    public void onReceive(Context context, Intent intent) {
         settings = PreferenceManager.getDefaultSharedPreferences(context);

        boolean haveDate = settings.contains(AlarmReceiver.DATE_PREFERENCES);
        // getLong with default 1 returns 0 only when 0 is actually stored, so this rejects both a
        // missing key and a stored 0.
        if (!(settings.getLong(AlarmReceiver.DATE_PREFERENCES, 1) != 0 & haveDate)){ // Если не задана дата
            return; // Ничего не делаем, notification не вызываем
        }
        boolean haveTime = settings.contains(AlarmReceiver.TIME_PREFERENCES);
        if (!(settings.getLong(AlarmReceiver.TIME_PREFERENCES, 1) != 0 & haveTime)){ // Если не задано время, то
            return; // Ничего не делаем, notification не вызываем
        }
        int day=0, milestone=0, last_see=0;
        Calendar now = Calendar.getInstance();

        // CalcActivity stores the reset moment minus its hours and minutes as DATE and those hours
        // and minutes as TIME, so subtracting both gives the time since the reset; e.g. 3 days 5
        // hours ago is 277,200,000 ms, which gives day 3.
        long dtDob = now.getTimeInMillis() - settings.getLong(AlarmReceiver.DATE_PREFERENCES, 0);
        long dtTime = settings.getLong(AlarmReceiver.TIME_PREFERENCES, 0);
        dtDob -=  dtTime;
        day=(int)(dtDob/(1000 * 60 * 60 * 24));

        // CalcActivity writes the current day here whenever it refreshes, so a milestone reached
        // while the app was opened is not announced afterwards.
        last_see=(int)settings.getLong(AlarmReceiver.DAY_SEE, 0);

        // Ближайший ещё не показанный рубеж, которого достиг day (0, если такого нет)
        milestone=90 *( last_see<90 & day >=90 ? 1:0) +
                75 *( last_see<75 & 90>day & day >=75 ? 1:0) +
                64 *( last_see<64 & 75>day & day >=64 ? 1:0) +
                56 *( last_see<56 & 64>day & day >=56 ? 1:0) +
                48 *( last_see<48 & 56>day & day >=48 ? 1:0) +
                40 *( last_see<40 & 48>day & day >=40 ? 1:0) +
                32 *( last_see<32 & 40>day & day >=32 ? 1:0) +
                28 *( last_see<28 & 32>day & day >=28 ? 1:0) +
                24 *( last_see<24 & 28>day & day >=24 ? 1:0) +
                19 *( last_see<19 & 24>day & day >=19 ? 1:0) +
                16 *( last_see<16 & 19>day & day >=16 ? 1:0) +
                13 *( last_see<13 & 16>day & day >=13 ? 1:0) +
                10 *( last_see<10 & 13>day & day >=10 ? 1:0) +
                7 *( last_see<7 & 10>day & day >=7 ? 1:0) +
                6 *( last_see<6 & 7>day & day >=6 ? 1:0) +
                5 *( last_see<5 & 6>day & day >=5 ? 1:0) +
                4 *( last_see<4 & 5>day & day >=4 ? 1:0) +
                3 *( last_see<3 & 4>day & day >=3 ? 1:0) +
                2 *( last_see<2 & 3>day & day >=2 ? 1:0) +
                1 *( last_see<1 & 2>day & day >=1 ? 1:0)
        ;

        // Each term is nonzero only when day lies in its bracket and last_see is below that
        // milestone, so at most one term counts; e.g. day 30 with last_see 25 gives 28, while
        // last_see 28 gives 0 and the method returns.
        if (!(milestone<=90 & milestone >=1)){
            return;
        }

        SharedPreferences.Editor ed = settings.edit();
        // The actual day is stored, not the milestone; day 30 stored still blocks the 28 bracket,
        // and the next notice comes at day 32.
        ed.putLong(AlarmReceiver.DAY_SEE, day);
        ed.commit();

        Intent intent_to_main = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_to_main, 0);

        NotificationCompat.Builder mBuilder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.day_text) +" " + milestone + " "+ context.getString(R.string.day_okonchanie))
                        .setContentText(context.getString(R.string.new_q))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0, so a new milestone notice replaces any earlier one still shown.
        mNotificationManager.notify(0, mBuilder.build());


    }



}
