/*
 * Sends the card number, phone and amount that the agent typed as one command through the shared
 * connector. The reply is handled by the connector, so this screen only reacts when no request
 * could start.
 */
package com.pelterel.wtaiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * A new order by card; the server answers with a message and the new order list of the main screen.
 */
public class AddOrderByCardView extends AppCompatActivity {
    private View.OnClickListener sendCommandListener = new View.OnClickListener() {
        public void onClick(View view) {
            AppData.serverConnector.command = "CMD0000000021";
            // Fields are joined with commas and not escaped, so a comma typed in a field adds a
            // field; card 123, phone 777 and amount 500 give 123,777,500.
            AppData.serverConnector.requestInfo = text(R.id.editTextCard) + "," + text(R.id.editTextPhone) + "," + text(R.id.editTextAmount);
            // False only means there was no active network or the form could not be built; true
            // means the request started, not that it succeeded.
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                Toast.makeText(AddOrderByCardView.this, "لا يوجد اتصال , حاول مرة أخرى", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        findViewById(R.id.buttonSend).setOnClickListener(sendCommandListener);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
