/*
 * Fills the textViewInfo view of the shared activity_text layout with the company_about string
 * resource, and does nothing else.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * A short text about the company.
 */
public class AboutCompanyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.textViewInfo)).setText(R.string.company_about);
    }
}
