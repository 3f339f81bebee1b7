/*
 * Shows the V_TITLE, V_DETAILS and V_DATE extras of the intent that opened it, with a blank line
 * between each; a missing extra shows as the word null.
 */
package com.pelterel.wtaiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Opened by a tap on a notification: shows its title, details and date.
 */
public class ShowNotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.textViewInfo)).setText(intent.getStringExtra("V_TITLE")
                + "\n\n" + intent.getStringExtra("V_DETAILS")
                + "\n\n" + intent.getStringExtra("V_DATE"));
    }
}
