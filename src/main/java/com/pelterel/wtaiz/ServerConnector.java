/*
 * sendCommand checks for a network and builds the URL-encoded form on the calling thread. It then
 * posts the form from a new thread and collects the reply lines, and any failure there becomes a
 * one-row #MESSAGE section. The lines go back to the main looper: handOnReply cuts them into
 * sections at each line that starts with #, and handOnSection routes each section to static
 * methods of MainActivity or OldOrdersParametersActivity, or shows a toast. The public fields are
 * shared state: credentials and URL are read on every send, and the customer name is written by
 * the login reply.
 */
package com.pelterel.wtaiz;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the company's server. A request is a form POST of the command, its info, the agent's
 * user id and password and the device id; the reply is text, one row a line, in sections that
 * start with a "#NAME" line. Each section is handed on, on the main thread, to the screen that
 * shows it.
 */
public class ServerConnector {
    /**
     * Screens set command and requestInfo before each send, but sendCommand uses only the
     * arguments it is given.
     */
    public String command;
    public String requestInfo;
    public String customerName;
    public String lastAmount;
    public String amountDate;
    public String amountTime;
    public String amountRef;
    public String amountStatus;
    public String amountNote;
    public String userId;
    public String password;
    /**
     * Set from the string resource server_url by LoginActivity.
     */
    public String serverUrl;

    /**
     * Returns false when the device has no connection. Otherwise the request goes out on a
     * background thread and true is returned at once; the reply comes later on the main thread.
     */
    public boolean sendCommand(final View view, String command, String requestInfo) {
        Context context = view.getContext();
        // getActiveNetworkInfo returns null when no network is active, hence the null test before
        // isConnected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        final String form;
        try {
            // Read here, not on the background thread, so a later change of the password does
            // not reach a request that is already on its way.
            form = "cmd=" + URLEncoder.encode(command, "UTF-8")
                    + "&info=" + URLEncoder.encode(requestInfo, "UTF-8")
                    + "&user=" + URLEncoder.encode(userId, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&device=" + URLEncoder.encode(String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)), "UTF-8");
        } catch (Exception e) {
            // Any exception while building the form, such as encoding a userId or password that is
            // still null, returns false just like having no network, so callers show their
            // no-connection toast.
            return false;
        }
        // Copied into a final local so the thread posts to the URL that was set when the send
        // began.
        final String url = serverUrl;
        new Thread(new Runnable() {
            public void run() {
                final List<String> lines = new ArrayList<>();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // With doOutput set, HttpURLConnection sends the request as a POST with the
                    // form as its body.
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    // Every line is kept, blank ones too, and a blank line becomes an empty row of
                    // the current section.
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        lines.add(line);
                    }
                    reader.close();
                } catch (Exception e) {
                    // Lines read before the failure are dropped, so the main thread sees only the
                    // message section; this also covers HTTP error statuses, because
                    // getInputStream throws on them.
                    lines.clear();
                    lines.add("#MESSAGE");
                    lines.add("تعذر الوصول الى الخادم , حاول مرة أخرى");
                }
                // Screens may only be touched on the main thread, so the whole reply is handled
                // there in one posted task.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        handOnReply(view, lines);
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * Lines before the first # line fall into a section named by the empty string, which no branch
     * matches. For example, #LOGIN, OK,Name, #ORDERS, a, b give an empty unnamed section, #LOGIN
     * with one row and #ORDERS with two.
     */
    private void handOnReply(View view, List<String> lines) {
        String section = "";
        List<String> rows = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("#")) {
                handOnSection(view, section, rows.toArray(new String[0]));
                section = line;
                rows.clear();
            } else {
                rows.add(line);
            }
        }
        // The last section has no # line after it, so it is handed on once the loop ends.
        handOnSection(view, section, rows.toArray(new String[0]));
    }

    private void handOnSection(View view, String section, String[] rows) {
        Context context = view.getContext();
        if (section.equals("#LOGIN")) {
            // The first row must hold at least two comma fields: OK and then the customer name, or
            // any other status and then the message to show.
            String[] fields = rows[0].split("\\,");
            if (fields[0].equals("OK")) {
                customerName = fields[1];
                context.startActivity(new Intent(context, MainActivity.class));
            } else {
                Toast.makeText(context, fields[1], Toast.LENGTH_LONG).show();
            }
        } else if (section.equals("#ORDERS")) {
            // An orders section also refreshes the pending orders and ends a pull-to-refresh that
            // may be running.
            MainActivity.showOrderTable(rows);
            MainActivity.refreshPendingOrders();
            MainActivity.refreshLayout.setRefreshing(false);
        } else if (section.equals("#NOTICES")) {
            MainActivity.storeNotices(rows);
        } else if (section.equals("#SUMMARY")) {
            MainActivity.storeSummary(rows);
        } else if (section.equals("#DETAILS")) {
            MainActivity.storeDetails(rows);
        } else if (section.equals("#ALERTS")) {
            MainActivity.storeAlerts(rows);
        } else if (section.equals("#AMOUNT")) {
            String[] fields = rows[0].split("\\,");
            // The first row must hold six comma fields, which are passed on in the order they
            // arrive.
            MainActivity.updateLastAmount(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
        } else if (section.equals("#OLD_ORDERS")) {
            String[][] oldOrders = new String[rows.length][];
            for (int row = 0; row < rows.length; ++row) {
                // The limit -1 keeps trailing empty fields, so a,b,, gives four fields instead of
                // two, and every row keeps its full column count.
                oldOrders[row] = rows[row].split("\\,", -1);
            }
            // The rows are stored before the list is redrawn, and each reply replaces the earlier
            // results completely.
            OldOrdersParametersActivity.oldOrders = oldOrders;
            OldOrdersParametersActivity.showOldOrders();
        } else if (section.equals("#MESSAGE")) {
            // Only the first row of a message section is shown; sections with any other name are
            // ignored.
            Toast.makeText(context, rows[0], Toast.LENGTH_LONG).show();
        }
    }
}
