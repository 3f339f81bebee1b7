/*
 * Sends the old and new passwords as one comma-joined command. The stored password, which goes
 * with every request, is replaced by the new one as soon as the request has started and the typed
 * old password equals the stored one. This happens without waiting for the reply.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Changes the agent's password. The server changes it when the old one matches the one that the
 * connector holds, and so the connector then keeps the new one for the next requests.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    private View.OnClickListener sendCommandListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Both values are read once, because the same values are sent and then compared below.
            String oldPassword = text(R.id.editTextOldPassword);
            String newPassword = text(R.id.editTextNewPassword);
            AppData.serverConnector.command = "CMD0000000019";
            AppData.serverConnector.requestInfo = oldPassword + "," + newPassword;
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                Toast.makeText(ResetPasswordActivity.this, "لا يوجد اتصال , حاول مرة أخرى", Toast.LENGTH_LONG).show();
            } else if (oldPassword.equals(AppData.serverConnector.password)) {
                AppData.serverConnector.password = newPassword;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findViewById(R.id.buttonSend).setOnClickListener(sendCommandListener);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
