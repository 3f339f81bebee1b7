/*
 * Sends the typed account and amount as one comma-joined command through the shared connector. The
 * connector handles the reply, and this screen only shows a toast when no request could start.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Moves an amount to another account; the server answers with a message and the new last transfer.
 */
public class TransferAmountActivity extends AppCompatActivity {
    private View.OnClickListener sendCommandListener = new View.OnClickListener() {
        public void onClick(View view) {
            AppData.serverConnector.command = "CMD0000000013";
            // Account 4411 and amount 250 give the info 4411,250; a comma typed inside a field
            // would add a field.
            AppData.serverConnector.requestInfo = text(R.id.editTextAccount) + "," + text(R.id.editTextAmount);
            // False means there was no active network or the form could not be built, and only
            // then does the toast appear.
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                Toast.makeText(TransferAmountActivity.this, "لا يوجد اتصال , حاول مرة أخرى", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_amount);
        findViewById(R.id.buttonSend).setOnClickListener(sendCommandListener);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
