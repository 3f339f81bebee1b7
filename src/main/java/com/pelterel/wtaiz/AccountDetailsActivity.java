/*
 * Builds one text from every field of the stored detail rows, one field per line, then adds the
 * six last-amount fields held on the shared connector and shows it all.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The detail rows that the first load stored and the last-amount record on the connector.
 */
public class AccountDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        StringBuilder text = new StringBuilder();
        // Only the first detailCount rows are read, so the array may hold more rows than are in
        // use; every field of those rows is printed, blank or not.
        for (int row = 0; row < AppData.detailCount; ++row) {
            for (String field : AppData.detailRows[row]) {
                text.append(field).append("\n");
            }
        }
        ServerConnector connector = AppData.serverConnector;
        // A field that no reply has set yet is null, and StringBuilder prints it as the word null.
        text.append("\nآخر مبلغ: ").append(connector.lastAmount)
                .append("\nالتاريخ: ").append(connector.amountDate)
                .append("\nالوقت: ").append(connector.amountTime)
                .append("\nالمرجع: ").append(connector.amountRef)
                .append("\nالحالة: ").append(connector.amountStatus)
                .append("\nملاحظة: ").append(connector.amountNote);
        ((TextView) findViewById(R.id.textViewInfo)).setText(text);
    }
}
