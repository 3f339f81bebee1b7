/*
 * Shows the app name and, on a second line, a label with the installed versionName read from the
 * package manager, using the same single-text layout as the other info screens.
 */
package com.pelterel.wtaiz;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        String text = getString(R.string.app_name);
        try {
            text += "\nالإصدار " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.err.println(e);
        }
        ((TextView) findViewById(R.id.textViewInfo)).setText(text);
    }
}
