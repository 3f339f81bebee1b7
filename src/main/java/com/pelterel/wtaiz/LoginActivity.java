/*
 * Sends the typed user id and password as the login command and prepares the shared state that
 * later screens rely on: the server URL, the logo bitmap and the session timer. ServerConnector
 * reads the reply and opens MainActivity on an OK. The timer is only built here and another screen
 * starts it. When it ends, it restarts this screen in a fresh task and finishes the main screen.
 */
package com.pelterel.wtaiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The launcher screen. A reply "OK" to the login command opens MainActivity, whose onCreate
 * finishes this screen through the static activity field.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * How long a login lasts before the agent has to log in again.
     */
    public static final long SESSION_TIME = 30 * 60 * 1000;
    /**
     * Set in onCreate so that another screen can finish this one; it always refers to the login
     * screen created last.
     */
    public static Activity activity;
    private EditText userIdEdit;
    private EditText passwordEdit;
    private View.OnClickListener sendCommandListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The credentials are kept on the shared connector, which puts them into every later
            // request and not only this one.
            AppData.serverConnector.userId = userIdEdit.getText().toString();
            AppData.serverConnector.password = passwordEdit.getText().toString();
            AppData.serverConnector.command = "CMD0000000000";
            AppData.serverConnector.requestInfo = "Check DeviceID and UserId and Password ";
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                Toast.makeText(LoginActivity.this, "لا يوجد اتصال , حاول مرة أخرى", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        // Decoded here, before any notification needs it.
        AppData.largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // This must happen before the first send, because sendCommand copies serverUrl when it
        // builds each request.
        AppData.serverConnector.serverUrl = getString(R.string.server_url);
        // The interval equals the whole time and onTick is empty, so only the end matters: 30 * 60
        // * 1000 is 1,800,000 ms, which is thirty minutes.
        AppData.session = new CountDownTimer(SESSION_TIME, SESSION_TIME) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // This relies on MainActivity.activity being the open main screen; the two flags
                // clear the whole task, so Back cannot return to the old screens.
                Intent intent = new Intent(MainActivity.activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MainActivity.activity.startActivity(intent);
                MainActivity.activity.finish();
            }
        };
        userIdEdit = findViewById(R.id.editTextUserId);
        passwordEdit = findViewById(R.id.editTextPassword);
        findViewById(R.id.buttonLogin).setOnClickListener(sendCommandListener);
    }
}
