/*
 * Sends a from and a to value as one command and lists the orders that the server returns.
 * ServerConnector parses the #OLD_ORDERS reply into the static oldOrders and then calls
 * showOldOrders. That method builds the items through MainActivity.buildOrderItems and sets a new
 * adapter on the list kept in a static field.
 */
package com.pelterel.wtaiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Looks up the orders dated from one date to another and lists them.
 */
public class OldOrdersParametersActivity extends AppCompatActivity {
    /**
     * Rows of 15 fields: the 13 order fields, the date the order left the list and a note.
     */
    public static String[][] oldOrders = new String[0][15];
    /**
     * Static so that the connector can reach it from a static call; it is null until onCreate
     * runs, and afterwards it names the list of the screen created last.
     */
    private static RecyclerView oldOrdersRecycler;
    private View.OnClickListener sendCommandListener = new View.OnClickListener() {
        public void onClick(View view) {
            AppData.serverConnector.command = "CMD0000000011";
            // Joined with a comma and not escaped, so From a and To b give the info a,b.
            AppData.serverConnector.requestInfo = text(R.id.editTextFrom) + "," + text(R.id.editTextTo);
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                Toast.makeText(OldOrdersParametersActivity.this, "لا يوجد اتصال , حاول مرة أخرى", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_orders);
        findViewById(R.id.buttonSearch).setOnClickListener(sendCommandListener);
        oldOrdersRecycler = findViewById(R.id.rvOldOrders);
        // A vertical linear layout is set here, and each reply replaces only the adapter.
        oldOrdersRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Shows oldOrders in the newest screen's list; runs on the UI thread.
     */
    public static void showOldOrders() {
        // The list's own context is cast to the Activity whose layout inflater builds the rows,
        // and a fresh adapter replaces any earlier results.
        oldOrdersRecycler.setAdapter(new OrderListAdapter(MainActivity.buildOrderItems("OLD_ORDERS"), (Activity) oldOrdersRecycler.getContext()));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
