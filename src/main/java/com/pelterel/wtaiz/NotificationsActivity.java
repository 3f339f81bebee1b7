/*
 * Lists the first alertCount stored alerts as blocks of three lines, taken from fields 2, 3 and 4
 * of each row, with a blank line after each block.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The alerts that the last sync stored: title, details and date of each.
 */
public class NotificationsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < AppData.alertCount; ++row) {
            // Each row must have at least five fields; two alerts give six text lines, each block
            // followed by an empty line.
            text.append(AppData.alertRows[row][2]).append("\n").append(AppData.alertRows[row][3])
                    .append("\n").append(AppData.alertRows[row][4]).append("\n\n");
        }
        ((TextView) findViewById(R.id.textViewInfo)).setText(text);
    }
}
