/*
 * Starts with the customer name that the login reply stored, then adds one line per summary row up
 * to summaryCount, written as first field, colon, second field.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The customer name and the summary pairs that the first load stored.
 */
public class YourAccountActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // new StringBuilder throws on a null String, so this screen needs a login reply to have
        // set customerName first.
        StringBuilder text = new StringBuilder(AppData.serverConnector.customerName);
        for (int row = 0; row < AppData.summaryCount; ++row) {
            text.append("\n").append(AppData.summaryRows[row][0]).append(": ").append(AppData.summaryRows[row][1]);
        }
        ((TextView) findViewById(R.id.textViewInfo)).setText(text);
    }
}
