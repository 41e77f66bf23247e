/*
 * Builds the settings screen from R.xml.pref, then hooks the quit-date and quit-time preferences
 * so that a click opens a date or time picker instead of the framework's own handling. Each picker
 * starts at the current date or time. Its callback writes a long into the default
 * SharedPreferences held in the settings field. The other preferences are left to the preference
 * framework.
 */
package com.pelnemex.to.quit.smoke;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Settings read by every other screen. Price and both counts are EditTextPreferences stored as
 * strings under "0", "2" and "4". The quit date goes under "1" as local midnight of the chosen day
 * in ms, and the quit time under "5" as hours x 3,600,000 + minutes x 60,000, the same split as
 * CalcActivity's reset.
 */
public class PrefActivity extends PreferenceActivity {

    /**
     * The value under this key is written only by the date picker callback below, never by the
     * framework.
     */
    public static final String DATE_PREFERENCES = "1";
    public static final String TIME_PREFERENCES = "5";
    /**
     * Assigned in onCreate before either listener is set, so both picker callbacks can write
     * through it.
     */
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which look up preferences that this
        // resource inflates.
        addPreferencesFromResource(R.xml.pref);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        findPreference(DATE_PREFERENCES).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only seeds the picker; nothing is stored until the user confirms a date.
                Calendar now = Calendar.getInstance();
                new DatePickerDialog(PrefActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar date = Calendar.getInstance();
                        // clear() zeroes every field, so after set() the hour, minute, second and
                        // millisecond are 0. Picking 5 March therefore stores 5 March 00:00 local
                        // time; without clear() the current time of day would remain. The month
                        // comes from the picker and is 0-based, as Calendar expects.
                        date.clear();
                        date.set(year, month, day);
                        settings.edit().putLong(DATE_PREFERENCES, date.getTimeInMillis()).commit();
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
                // Returning true reports the click as handled.
                return true;
            }
        });

        findPreference(TIME_PREFERENCES).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Calendar now = Calendar.getInstance();
                // The final true argument shows the picker in 24-hour mode, so hour arrives as 0
                // to 23.
                new TimePickerDialog(PrefActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // For example, 14:30 gives 14 x 3,600,000 + 30 x 60,000 = 52,200,000. The
                        // long literals keep each product in long arithmetic.
                        settings.edit().putLong(TIME_PREFERENCES, hour * 60 * 60 * 1000L + minute * 60 * 1000L).commit();
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                return true;
            }
        });
    }
}
