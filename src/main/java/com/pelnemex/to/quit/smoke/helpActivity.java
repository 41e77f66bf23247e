package com.pelnemex.to.quit.smoke;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Help screen opened from TabActivityRang's menu: shows the app's help text.
 */
public class helpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.help_text);
        setContentView(textView);
    }
}
