/*
 * Runs the main screen. onCreate wires the refresh, create-order and last-amount controls, the two
 * tabs, the order table and the recycler, then sends a first order request through
 * AppData.serverConnector. Every server call sets the connector's shared command and requestInfo
 * fields and passes them to sendCommand; a false result puts a no-connection row in the table.
 * Static store and show methods split comma-separated server rows into String arrays, held in
 * AppData or in orderIds and orderRows, and build table rows, recycler items or system
 * notifications from them. Those methods read the static activity and view fields that onCreate
 * assigns, so onCreate must run first.
 */
package com.pelterel.wtaiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits through
     * super.onBackPressed, and a later one starts the window again.
     */
    boolean backPressedOnce = false;
    /**
     * Views are held in static fields so the static methods below can change them without an
     * instance; each onCreate overwrites them, so they always point at the most recently created
     * screen.
     */
    private static TextView openAmountText;
    private static TextView cashAmountText;
    private static TextView orderAmountText;
    private static TextView autoBonusText;
    private static TextView manualBonusText;
    private static Button lastAmountButton;
    private static EditText lastAmountEdit;
    /**
     * Passed as the view argument to sendCommand by the static methods and dialog callbacks, which
     * have no view of their own to hand over.
     */
    public static FloatingActionButton refreshButton;
    public static FloatingActionButton createOrderButton;
    public static TextView lastAmountText;
    /**
     * Context for every view, dialog and notification the static methods build; onCreate sets it
     * before its first call that can reach addStatusRow.
     */
    public static Activity activity;
    private static WebView webView;
    private static TableLayout orderTable;
     /**
      * One order id per displayed row, taken from field 0 of the server row. An action button
      * stores its row index as its view id and uses it to find the id here when clicked. Starts
      * empty and is reset to empty by showLoadingRow and showOrderTable.
      */
     public static String[][] orderIds=new String[0][1];
     /**
      * Thirteen fields per displayed order, copied by showOrderTable; buildOrderItems reads it for
      * the PENDING_ORDERS list, so that list is empty whenever the arrays have just been reset.
      */
     public static String[][] orderRows=new String[0][13];
    static  RecyclerView ordersRecycler;
    public static SwipeRefreshLayout refreshLayout;
    WebSettings webSettings;
    /**
     * Set by startAutoRefresh and interrupted in onDestroy, which ends the one-minute loop.
     */
    Thread autoRefreshThread;
    private TextView customerNameText;
    /**
     * Attached to the last-amount button in onCreate; it forwards the click to fetchLastAmount,
     * which blanks the amount fields and sends the request.
     */
    private View.OnClickListener lastAmountListener = new View.OnClickListener() {
        public void onClick(View view) {
            MainActivity.this.fetchLastAmount(view);
        }
    };
    private View.OnClickListener sendCommandListener = new View.OnClickListener() {
        public void onClick(View view) {
            AppData.serverConnector.command = "CMD0000000000";
            AppData.serverConnector.requestInfo = "Check DeviceID and UserId and Password ";
            AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo);
        }
    };

    /**
     * Holder for one recycler entry: every field is set once in the constructor and only read
     * afterwards. flag is "0" for items built from orderRows and "1" for items built from the
     * old-orders array.
     */
    public static class OrderItem {
        private String orderNo;
        private String orderRef;
        private String orderDate;
        private String orderType;
        private String price;
        private String service;
        private String phone;
        private String cardNo;
        private String ticket;
        private String status;
        private String note;
        private String details;
        private String amount;
        private String flag;
        /**
         * Drawable resource id; buildOrderItems passes R.drawable.ic_launcher for every item.
         */
        private int imageRes;

        /**
         * Fifteen arguments in a fixed order that does not follow the column order of the source
         * rows; buildOrderItems maps each column to its parameter by position, so reordering
         * parameters here means editing both calls there.
         */
        public OrderItem(int imageRes, String orderNo, String orderRef, String orderDate, String orderType, String price, String service, String phone, String cardNo, String ticket, String status, String note, String details, String amount,String flag) {
            this.imageRes = imageRes;
            this.orderNo = orderNo;
            this.orderRef = orderRef;
            this.orderDate = orderDate;
            this.orderType = orderType;
            this.price = price;
            this.service = service;
            this.phone = phone;
            this.cardNo = cardNo;
            this.ticket = ticket;
            this.status = status;
            this.note = note;
            this.details = details;
            this.amount = amount;
            this.flag = flag;
        }
        /**
         * "0" marks a pending order and "1" an old order, as chosen by the branch of
         * buildOrderItems that made the item.
         */
        public String getFlag() {
            return flag;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPrice() {
            return price;
        }

        public String getService() {
            return service;
        }

        public String getPhone() {
            return phone;
        }

        public String getCardNo() {
            return cardNo;
        }



        public String getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }

        public String getDetails() {
            return details;
        }

        public String getAmount() {
            return amount;
        }
        public String getOrderNo() {
            return orderNo;
        }
        public String getOrderRef() {
            return orderRef;
        }
    }

    /**
     * Builds a new list on every call from whatever the source array holds at that moment. An
     * orderType other than the two known strings gives an empty list, and a null orderType throws
     * NullPointerException at the first equals.
     */
    public static List<OrderItem> buildOrderItems(String orderType)
    {
        List<OrderItem> orderItems = new ArrayList<>();
        if (orderType.equals("PENDING_ORDERS"))
        {
            // Column map for pending rows: 0 feeds both orderNo and orderRef, 1 date, 2 type, 5
            // price, 3 service, 6 phone, 7 cardNo, 9 ticket, 4 status, 12 note, 10 details and 8
            // amount; column 11 is not passed. A null entry in any used column throws at its
            // toString.
            for (int i = 0; i < orderRows.length; i++)
            {
                OrderItem item = new OrderItem(
                        R.drawable.ic_launcher,
                        orderRows[i][0].toString(),
                        orderRows[i][0].toString(),
                        orderRows[i][1].toString(),
                        orderRows[i][2].toString(),
                        orderRows[i][5].toString(),
                        orderRows[i][3].toString(),
                        orderRows[i][6].toString(),
                        orderRows[i][7].toString(),
                        orderRows[i][9].toString(),
                        orderRows[i][4].toString(),
                        orderRows[i][12].toString(),
                        orderRows[i][10].toString(),
                        orderRows[i][8].toString(),
                        "0"
                );
                orderItems.add(item);
            }
        }
        else if (orderType.equals("OLD_ORDERS"))
        {
            // Same map over OldOrdersParametersActivity.oldOrders except that note comes from
            // column 14, so each of those rows needs at least fifteen non-null entries, and flag
            // is "1".
            for (int i = 0; i < OldOrdersParametersActivity.oldOrders.length; i++)
            {
                OrderItem item = new OrderItem(
                        R.drawable.ic_launcher,
                        OldOrdersParametersActivity.oldOrders[i][0].toString(),
                        OldOrdersParametersActivity.oldOrders[i][0].toString(),
                        OldOrdersParametersActivity.oldOrders[i][1].toString(),
                        OldOrdersParametersActivity.oldOrders[i][2].toString(),
                        OldOrdersParametersActivity.oldOrders[i][5].toString(),
                        OldOrdersParametersActivity.oldOrders[i][3].toString(),
                        OldOrdersParametersActivity.oldOrders[i][6].toString(),
                        OldOrdersParametersActivity.oldOrders[i][7].toString(),
                        OldOrdersParametersActivity.oldOrders[i][9].toString(),
                        OldOrdersParametersActivity.oldOrders[i][4].toString(),
                        OldOrdersParametersActivity.oldOrders[i][14].toString(),
                        OldOrdersParametersActivity.oldOrders[i][10].toString(),
                        OldOrdersParametersActivity.oldOrders[i][8].toString(),
                        "1"
                );
                orderItems.add(item);
            }
        }

        return orderItems;
    }

    /**
     * Each open method starts one screen: transfer and reset password use request code 1,
     * notifications 5 and add order 0, while the other screens start without asking for a result.
     */
    private void openTransferAmount() {
        Intent intent = new Intent(this, TransferAmountActivity.class);
        startActivityForResult(intent, 1);
    }

    private void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
    private void openCompanyAbout() {
        Intent intent = new Intent(this, AboutCompanyActivity.class);
        startActivity(intent);
    }
    private void openResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivityForResult(intent, 1);
    }
    private void openNotifications() {
        Intent intent = new Intent(this, NotificationsActivity.class);
        startActivityForResult(intent, 5);
    }
    private void openYourAccount() {
        Intent intent = new Intent(this, YourAccountActivity.class);
        startActivity(intent);
    }
    private void openOldOrders() {
        Intent intent = new Intent(this, OldOrdersParametersActivity.class);
        startActivity(intent);
    }
    private void openAccountDetails() {
        Intent intent = new Intent(this, AccountDetailsActivity.class);
        startActivity(intent);
    }
    /**
     * Any exception from building the intent or starting the add-order screen is printed to
     * stderr, and the main screen stays as it was.
     */
    private void openAddOrder(View v) {
        try {
            Intent intent = new Intent(this, AddOrderByCardView.class);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        refreshLayout = findViewById(R.id.rvDetailsRefresh);
        // Both swipe-to-refresh and the refresh button call loadOrders; the button turns the
        // spinner on itself first, since a swipe already shows it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh your list
                loadOrders(refreshLayout);
            }
        });
        // A throwaway generator whose next id is just printed to stdout; storeAlerts makes its own
        // generator.
        NotificationIdGenerator idGenerator = new NotificationIdGenerator();
        System.out.println(idGenerator.nextId());
        lastAmountText= findViewById(R.id.textViewLastAmountMain);
        refreshButton = findViewById(R.id.fabRefersh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            refreshLayout.setRefreshing(true);
                                            loadOrders(view);
                                        }
                                    });

        createOrderButton= findViewById(R.id.fabCreateOrder);

        createOrderButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        openAddOrder(view);
                    }
                });



        // Exceptions in this outer try or the inner one are shown as a long Toast with their
        // message, and execution carries on to startAutoRefresh below either way.
        try {
            activity = this;
            orderTable = findViewById(R.id.tableOrders);
            lastAmountButton = findViewById(R.id.buttonLastAmount);
            // MULTIPLY tints the button's existing background drawable with the given color rather
            // than replacing the drawable.
            lastAmountButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
            lastAmountButton.setOnClickListener(lastAmountListener);

            lastAmountEdit = findViewById(R.id.editTextLastAmount);
            openAmountText = findViewById(R.id.textViewOpenAmount);
            cashAmountText = findViewById(R.id.textViewCashAmount);
            orderAmountText = findViewById(R.id.textViewOrderAmount);
            autoBonusText = findViewById(R.id.textViewAutoBonus);
            manualBonusText = findViewById(R.id.textViewManaulBonus);

            customerNameText = findViewById(R.id.textViewCustomerName);
            // Shows the customer name already held by the shared connector; nothing here refreshes
            // it later.
            customerNameText.setText(AppData.serverConnector.customerName);

            webView = findViewById(R.id.HLWebView);
            webSettings = webView.getSettings();
            // Sets UTF-8 as the default encoding for text this web view loads; storeNotices later
            // loads its marquee HTML into it.
            webSettings.setDefaultTextEncodingName("utf-8");
            try {
                // setup() must come before addTab when a TabHost is found by id rather than hosted
                // by a TabActivity; the two tabs show the tab1 and tab2 layouts with labels from
                // string resources.
                TabHost tabHost = findViewById(R.id.tabhost);
                tabHost.setup();
                TabHost.TabSpec spec = tabHost.newTabSpec("Tab 1");
                spec.setContent(R.id.tab1);
                spec.setIndicator(getString(R.string.tab1_name));
                TabHost.TabSpec spec2 = tabHost.newTabSpec("Tab 2");
                spec2.setContent(R.id.tab2);
                spec2.setIndicator(getString(R.string.tab2_name));
                tabHost.addTab(spec);
                tabHost.addTab(spec2);

                // LoginActivity.activity is null when the main screen starts without a login
                // screen, such as after the process was restored.
                if (LoginActivity.activity != null) {
                    LoginActivity.activity.finish();
                }

                // First order request, sent with refreshButton as the view argument; its command
                // code differs from the one loadOrders sends on refresh.
                AppData.serverConnector.command = "CMD0000000035";
                AppData.serverConnector.requestInfo = "get Orders ";
                if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                    addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Started once per onCreate; the matching onDestroy interrupts this instance's thread, so
        // a recreated screen does not leave an earlier loop running.
        startAutoRefresh();
        AppData.session.start();
        webView.setVisibility(View.VISIBLE);

       // ordersRecycler is assigned only after the first order request was sent.
       ordersRecycler = findViewById(R.id.rvDetails);

       // A RecyclerView lays out no items until it has a layout manager, so this must be set
       // before refreshPendingOrders attaches an adapter.
       ordersRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this));




    }


    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms shows the toast, a press at 1500 ms exits, while a press at
        // 2500 ms only shows the toast again because the delayed runnable has already reset the
        // flag.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "الرجاء الضغط مرة أخرى للخروج", Toast.LENGTH_SHORT).show();
            // new Handler() binds to the looper of the calling main thread, so the reset runs on
            // the same thread that reads the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Inflates R.menu.main into the options menu; returning true lets it be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Known item ids open a screen and return true to consume the selection; any other id falls
     * through to the superclass handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_login_about:
                this.openAbout();
                break;
            case R.id.action_your_account:
                this.openYourAccount();
                break;
            case R.id.action_old_orders:
                this.openOldOrders();
                break;
            case R.id.action_account_details:
                this.openAccountDetails();
                break;
            case R.id.action_transfer_amount:
                this.openTransferAmount();
                break;
            case R.id.action_notifications:
                this.openNotifications();
                break;
            case R.id.action_reset_password:
                this.openResetPassword();
                break;
            case R.id.action_company_about:
                this.openCompanyAbout();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the loading row first, which also empties orderIds and orderRows, then asks for the
     * orders; if sendCommand returns false the loading row is replaced by the no-connection row.
     * Exceptions are printed and swallowed.
     */
    private void loadOrders(View view) {

        try {
            showLoadingRow();
            AppData.serverConnector.command = "CMD0000000017";
            AppData.serverConnector.requestInfo = "get Orders ";
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Puts a progress message in the last-amount edit box and zeroes the open, cash and order
     * amounts before sending, so old values are not shown while waiting; on a false send result
     * the edit box shows the no-connection text instead.
     */
    private void fetchLastAmount(View view) {

        try {

            lastAmountEdit.setText("جاري التحديث ,,,");
            openAmountText.setText("0");
            cashAmountText.setText("0");
            orderAmountText.setText("0");
            AppData.serverConnector.command = "CMD0000000031";
            AppData.serverConnector.requestInfo = "get Last Amount ";
            if (!AppData.serverConnector.sendCommand(view, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                lastAmountEdit.setText("لا يوجد اتصال , حاول مرة أخرى");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Every 60000 ms the background thread posts syncNotifications to the Handler. The Handler is
     * bound to the calling thread's looper, so when called from onCreate the request runs on the
     * main thread. The loop ends when the thread is interrupted, which onDestroy does.
     */
    public void startAutoRefresh() {
        // Created on the calling thread, so its posts run on that thread's looper; the worker
        // thread itself never touches a view.
        final Handler handler = new Handler();
        autoRefreshThread = new Thread(new Runnable() {
            public void run() {
                // The sleep comes first, so the first sync happens 60 s after start rather than at
                // once. Exceptions other than InterruptedException are ignored and the loop sleeps
                // again. An interrupt that lands while posting leaves the interrupt flag set, so
                // the next sleep throws at once and the loop still ends.
                while (true) {
                    try {
                        Thread.sleep(60000);
                        handler.post(new Runnable() {
                            public void run() {
                                syncNotifications();
                            }
                        });
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        });
        autoRefreshThread.start();
    }

    protected void onDestroy() {
        // The interrupt comes before super.onDestroy and ends the loop at its next sleep; a sync
        // already posted to the Handler stays in the queue.
        autoRefreshThread.interrupt();
        super.onDestroy();
    }

    /**
     * Rebuilds AppData.alertRows from scratch with six fields per comma-separated row, and
     * alertCount ends equal to rows.length. A notification is shown for each row whose sixth field
     * parses to an integer below 1. Example: "7,x,Title,Body,When,0" stores six fields and
     * notifies with title Title, details Body and date When; the same row ending in 3 is stored
     * without a notification.
     */
    public static void storeAlerts(String[] rows) {
        // The starting width of 5 never matters: there are no rows to copy, and each
        // growAlertRows call returns rows six wide, so index 5 below is in range.
        AppData.alertRows = new String[0][5];
        AppData.alertCount = 0;
        // A new generator per call; each notification id is the row index plus the generator's
        // next id at that moment.
        NotificationIdGenerator idGenerator = new NotificationIdGenerator();
        for (int row = 0; row < rows.length; ++row) {
            // Grows by one row per input row and copies every earlier row each time, so n rows
            // copy about n²/2 rows in total.
            AppData.alertRows = growAlertRows(AppData.alertRows, 1);
            ++AppData.alertCount;
            int column = 0;
            // split without a limit drops trailing empty fields, so a row like "a,b,c,d,e," yields
            // five fields and index 5 throws ArrayIndexOutOfBoundsException; a non-integer sixth
            // field throws NumberFormatException. Neither is caught here, so alertRows stays
            // partly filled.
            String[] fields = rows[row].toString().split("\\,");
            AppData.alertRows[row][0] = fields[column++].toString();
            AppData.alertRows[row][1] = fields[column++].toString();
            AppData.alertRows[row][2] = fields[column++].toString();
            AppData.alertRows[row][3] = fields[column++].toString();
            AppData.alertRows[row][4] = fields[column++].toString();
            AppData.alertRows[row][5] = fields[column].toString();
           // column is still 5 here, so this parses the same field just stored in column 5.
           if (Integer.parseInt(fields[column++].toString())<1){
               // Fields 2, 3 and 4 become the notification's title, details and date.
               showNotification(fields[2].toString(),fields[3].toString(),fields[4].toString(),row+ idGenerator.nextId());
           }
            System.out.println(idGenerator.currentId());
        }
    }

    /**
     * Returns a new array exactly one row longer with six columns per row, copying columns 0 to 5
     * of every old row; the new last row is all null until the caller fills it. Each source row
     * must have at least six entries.
     */
    public static String[][] growAlertRows(String[][] rows, int count) {
        String[][] grown = new String[rows.length + 1][6];
        for (int row = 0; row < rows.length; ++row) {
            grown[row][0] = rows[row][0];
            grown[row][1] = rows[row][1];
            grown[row][2] = rows[row][2];
            grown[row][3] = rows[row][3];
            grown[row][4] = rows[row][4];
            grown[row][5] = rows[row][5];
        }
        return grown;
    }

    /**
     * Rebuilds AppData.noticeRows with thirteen fields per comma-separated row; count rises with
     * row, so both index the newly added last row. A row with fewer than thirteen fields after
     * split throws and leaves the array partly filled.
     */
    public static void storeNotices(String[] rows) {
        // The width of 12 only holds while empty; growOrderRows makes rows thirteen wide, so index
        // 12 below is in range.
        AppData.noticeRows = new String[0][12];
        int count = 0;
        for (int row = 0; row < rows.length; ++row) {
            AppData.noticeRows = growOrderRows(AppData.noticeRows, 1);
            String[] fields = rows[row].toString().split("\\,");
            AppData.noticeRows[count][0] = fields[0].toString();
            AppData.noticeRows[count][1] = fields[1].toString();
            AppData.noticeRows[count][2] = fields[2].toString();
            AppData.noticeRows[count][3] = fields[3].toString();
            AppData.noticeRows[count][4] = fields[4].toString();
            AppData.noticeRows[count][5] = fields[5].toString();
            AppData.noticeRows[count][6] = fields[6].toString();
            AppData.noticeRows[count][7] = fields[7].toString();
            AppData.noticeRows[count][8] = fields[8].toString();
            AppData.noticeRows[count][9] = fields[9].toString();
            // noticeText and the web view are updated on every row, so after the loop they hold
            // field 9 of the last row; with no rows both keep their previous content.
            AppData.noticeText=fields[9];
            // Wraps field 9 in a blue marquee that scrolls right, 20 px high, moving 3 px per
            // step.
            String text="<html><marquee direction='right' height='20' style='color:blue'  scrollamount='3'>"+AppData.noticeText+"</marquee></html>";
            // The charset in the MIME type keeps non-ASCII text intact. Since this call touches a
            // WebView, storeNotices must run on the UI thread, after onCreate has set webView.
            webView.loadData(text, "text/html; charset=utf-8", "utf-8");
            AppData.noticeRows[count][10] = fields[10].toString();
            AppData.noticeRows[count][11] = fields[11].toString();
            AppData.noticeRows[count][12] = fields[12].toString();
            ++count;
        }
    }

    /**
     * Same as growAlertRows with 13 columns; each source row needs at least 13.
     */
    public static String[][] growOrderRows(String[][] rows, int count) {
        String[][] grown = new String[rows.length + 1][13];
        for (int row = 0; row < rows.length; ++row) {
            grown[row][0] = rows[row][0];
            grown[row][1] = rows[row][1];
            grown[row][2] = rows[row][2];
            grown[row][3] = rows[row][3];
            grown[row][4] = rows[row][4];
            grown[row][5] = rows[row][5];
            grown[row][6] = rows[row][6];
            grown[row][7] = rows[row][7];
            grown[row][8] = rows[row][8];
            grown[row][9] = rows[row][9];
            grown[row][10] = rows[row][10];
            grown[row][11] = rows[row][11];
            grown[row][12] = rows[row][12];
        }
        return grown;
    }

    /**
     * Same as growAlertRows with 2 columns; each source row needs at least 2.
     */
    public static String[][] growPairs(String[][] rows, int count) {
        String[][] grown = new String[rows.length + 1][2];
        for (int row = 0; row < rows.length; ++row) {
            grown[row][0] = rows[row][0];
            grown[row][1] = rows[row][1];
        }
        return grown;
    }

    /**
     * Rebuilds AppData.summaryRows from the first two comma-separated values of each row and sets
     * summaryCount to the row count. A row with fewer than two fields throws before summaryCount
     * is set. Example: ["A,10","B,20"] gives {{A,10},{B,20}} and summaryCount 2.
     */
    public static void storeSummary(String[] rows) {
        // The width of 1 only holds while empty; growPairs makes rows two wide, so index 1 below
        // is in range.
        AppData.summaryRows = new String[0][1];
        int count = 0;
        for (int row = 0; row < rows.length; ++row) {
            AppData.summaryRows = growPairs(AppData.summaryRows, 1);
            String[] fields = rows[row].toString().split("\\,");
            AppData.summaryRows[count][0] = fields[0].toString();
            AppData.summaryRows[count][1] = fields[1].toString();
            ++count;
        }
        AppData.summaryCount = count;
    }

    /**
     * Same as growAlertRows with 30 columns; each source row needs at least 30.
     */
    public static String[][] growDetailRows(String[][] rows, int count) {
        String[][] grown = new String[rows.length + 1][30];
        for (int row = 0; row < rows.length; ++row) {
            grown[row][0] = rows[row][0];
            grown[row][1] = rows[row][1];
            grown[row][2] = rows[row][2];
            grown[row][3] = rows[row][3];
            grown[row][4] = rows[row][4];
            grown[row][5] = rows[row][5];
            grown[row][6] = rows[row][6];
            grown[row][7] = rows[row][7];
            grown[row][8] = rows[row][8];
            grown[row][9] = rows[row][9];
            grown[row][10] = rows[row][10];
            grown[row][11] = rows[row][11];
            grown[row][12] = rows[row][12];
            grown[row][13] = rows[row][13];
            grown[row][14] = rows[row][14];
            grown[row][15] = rows[row][15];
            grown[row][16] = rows[row][16];
            grown[row][17] = rows[row][17];
            grown[row][18] = rows[row][18];
            grown[row][19] = rows[row][19];
            grown[row][20] = rows[row][20];
            grown[row][21] = rows[row][21];
            grown[row][22] = rows[row][22];
            grown[row][23] = rows[row][23];
            grown[row][24] = rows[row][24];
            grown[row][25] = rows[row][25];
            grown[row][26] = rows[row][26];
            grown[row][27] = rows[row][27];
            grown[row][28] = rows[row][28];
            grown[row][29] = rows[row][29];
        }
        return grown;
    }

    /**
     * Same as growAlertRows with a single column.
     */
    public static String[][] growSingleColumn(String[][] rows, int count) {
        String[][] grown = new String[rows.length + 1][1];
        for (int row = 0; row < rows.length; ++row) {
            grown[row][0] = rows[row][0];
        }
        return grown;
    }

    /**
     * Rebuilds AppData.detailRows from fields 0 to 29 of each comma-separated row and sets
     * detailCount to the row count.
     */
    public static void storeDetails(String[] rows) {
        // Width 29 only applies while empty; growDetailRows makes rows 30 wide, so index 29
        // below is in range.
        AppData.detailRows = new String[0][29];
        int count = 0;
        for (int row = 0; row < rows.length; ++row) {
            // One new row per input row, copying all earlier rows each time.
            AppData.detailRows = growDetailRows(AppData.detailRows, 1);
            // Trailing empty fields are dropped by this split, so every row must yield thirty
            // fields; a shorter one throws, leaving detailRows partly filled and detailCount
            // unchanged.
            String[] fields = rows[row].toString().split("\\,");
            AppData.detailRows[count][0] = fields[0].toString();
            AppData.detailRows[count][1] = fields[1].toString();
            AppData.detailRows[count][2] = fields[2].toString();
            AppData.detailRows[count][3] = fields[3].toString();
            AppData.detailRows[count][4] = fields[4].toString();
            AppData.detailRows[count][5] = fields[5].toString();
            AppData.detailRows[count][6] = fields[6].toString();
            AppData.detailRows[count][7] = fields[7].toString();
            AppData.detailRows[count][8] = fields[8].toString();
            AppData.detailRows[count][9] = fields[9].toString();
            AppData.detailRows[count][10] = fields[10].toString();
            AppData.detailRows[count][11] = fields[11].toString();
            AppData.detailRows[count][12] = fields[12].toString();
            AppData.detailRows[count][13] = fields[13].toString();
            AppData.detailRows[count][14] = fields[14].toString();
            AppData.detailRows[count][15] = fields[15].toString();
            AppData.detailRows[count][16] = fields[16].toString();
            AppData.detailRows[count][17] = fields[17].toString();
            AppData.detailRows[count][18] = fields[18].toString();
            AppData.detailRows[count][19] = fields[19].toString();
            AppData.detailRows[count][20] = fields[20].toString();
            AppData.detailRows[count][21] = fields[21].toString();
            AppData.detailRows[count][22] = fields[22].toString();
            AppData.detailRows[count][23] = fields[23].toString();
            AppData.detailRows[count][24] = fields[24].toString();
            AppData.detailRows[count][25] = fields[25].toString();
            AppData.detailRows[count][26] = fields[26].toString();
            AppData.detailRows[count][27] = fields[27].toString();
            AppData.detailRows[count][28] = fields[28].toString();
            AppData.detailRows[count][29] = fields[29].toString();
            ++count;
        }
        AppData.detailCount = count;
    }

    /**
     * Builds an orange TableRow with centred black text. The static activity field must be set
     * first, which onCreate does before its first call.
     */
    public static void addStatusRow(String message) {
        TableRow statusRow = new TableRow(activity);
        statusRow.setMinimumHeight(30);
        statusRow.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView statusText = new TextView(activity);
        statusText.setText(message);
        statusText.setPadding(40, 0, 10, 40);
        statusText.setTextColor(Color.BLACK);
        statusText.setBackgroundColor(Color.parseColor("#FFFF8800"));
        statusText.setGravity(Gravity.CENTER);
        statusRow.addView(statusText);
        // removeAllViews runs before the add, so the message replaces the whole table, header and
        // orders included, without touching orderIds or orderRows.
        orderTable.removeAllViews();
        orderTable.addView(statusRow);
    }

    /**
     * Replaces the table content with a single loading row and resets orderIds and orderRows to
     * empty, so buildOrderItems returns no pending items until showOrderTable refills them.
     */
    public static void showLoadingRow() {
        TableRow loadingRow = new TableRow(activity);
        loadingRow.setMinimumHeight(30);
        loadingRow.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView noOrderText = new TextView(activity);
        noOrderText.setText("جاري تحميل البيانات ,,,");
        noOrderText.setPadding(40, 0, 10, 40);
        noOrderText.setTextColor(Color.BLACK);
        noOrderText.setBackgroundColor(Color.parseColor("#FFFF8800"));
        noOrderText.setGravity(Gravity.CENTER);
        loadingRow.addView(noOrderText);
        orderTable.removeAllViews();
        orderTable.addView(loadingRow);

        TextView textView = new TextView(activity);
        textView.setText("تاريخ الطلب");
        textView.setPadding(20, 0, 20, 0);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView textView1 = new TextView(activity);
        textView1.setText("نوع الطلب");
        textView1.setPadding(20, 0, 20, 0);
        textView1.setTextColor(Color.BLACK);
        textView1.setGravity(Gravity.CENTER);
        textView1.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView textView3 = new TextView(activity);
        textView3.setText("سعر الطلب");
        textView3.setPadding(20, 0, 20, 0);
        textView3.setTextColor(Color.BLACK);
        textView3.setGravity(Gravity.CENTER);
        textView3.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView textView7 = new TextView(activity);
        textView7.setText("رقم الهاتف");
        textView7.setPadding(20, 0, 20, 0);
        textView7.setTextColor(Color.BLACK);
        textView7.setGravity(Gravity.CENTER);
        textView7.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView textView9 = new TextView(activity);
        textView9.setText("حالة الطلب");
        textView9.setPadding(20, 0, 20, 0);
        textView9.setTextColor(Color.BLACK);
        textView9.setGravity(Gravity.CENTER);
        textView9.setBackgroundColor(Color.parseColor("#FFFF8800"));
        TextView textView12 = new TextView(activity);
        textView12.setText(" ");
        textView12.setPadding(20, 0, 20, 0);
        textView12.setTextColor(Color.BLACK);
        textView12.setGravity(Gravity.CENTER);
        textView12.setBackgroundColor(Color.parseColor("#FFFF8800"));
        // Resetting here, after the table was cleared, means no action button whose id points into
        // the old arrays is still on screen.
        orderIds=new String[0][1];
       orderRows=new String[0][13];


    }

    /**
     * Clears the table, adds a twelve-cell header, then for each comma-separated row stores its id
     * and thirteen fields and adds a colored row of eleven cells plus an action cell chosen by
     * field 7. Any exception, such as a row with too few fields, is caught below, printed, and
     * stops the build with the rows added so far still shown.
     */
    public static void showOrderTable(String[] rows) {
        try {
            TableRow headerRow = new TableRow(activity);
            headerRow.setMinimumHeight(50);
            headerRow.setBackgroundColor(Color.parseColor("#FFFF8800"));
            TextView orderNoHeader = new TextView(activity);
            orderNoHeader.setText("رقم الطلب");
            orderNoHeader.setPadding(10, 0, 10, 0);
            orderNoHeader.setTextColor(Color.BLACK);
            orderNoHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            orderNoHeader.setGravity(Gravity.CENTER);
            headerRow.addView(orderNoHeader);
            TextView orderDateHeader = new TextView(activity);
            orderDateHeader.setText("تاريخ الطلب");
            orderDateHeader.setPadding(20, 0, 20, 0);
            orderDateHeader.setTextColor(Color.BLACK);
            orderDateHeader.setGravity(Gravity.CENTER);
            orderDateHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(orderDateHeader);
            TextView orderTypeHeader = new TextView(activity);
            orderTypeHeader.setText("نوع الطلب");
            orderTypeHeader.setPadding(20, 0, 20, 0);
            orderTypeHeader.setTextColor(Color.BLACK);
            orderTypeHeader.setGravity(Gravity.CENTER);
            orderTypeHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(orderTypeHeader);
            TextView serviceHeader = new TextView(activity);
            serviceHeader.setText("خدمة سلفني");
            serviceHeader.setPadding(20, 0, 20, 0);
            serviceHeader.setTextColor(Color.BLACK);
            serviceHeader.setGravity(Gravity.CENTER);
            serviceHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(serviceHeader);
            TextView priceHeader = new TextView(activity);
            priceHeader.setText("سعر الطلب");
            priceHeader.setPadding(20, 0, 20, 0);
            priceHeader.setTextColor(Color.BLACK);
            priceHeader.setGravity(Gravity.CENTER);
            priceHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(priceHeader);
            TextView phoneHeader = new TextView(activity);
            phoneHeader.setText("رقم الهاتف");
            phoneHeader.setPadding(20, 0, 20, 0);
            phoneHeader.setTextColor(Color.BLACK);
            phoneHeader.setGravity(Gravity.CENTER);
            phoneHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(phoneHeader);
            TextView codeHeader = new TextView(activity);
            codeHeader.setText("الرقم البرمجي");
            codeHeader.setPadding(20, 0, 20, 0);
            codeHeader.setTextColor(Color.BLACK);
            codeHeader.setGravity(Gravity.CENTER);
            codeHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(codeHeader);
            TextView detailsHeader = new TextView(activity);
            detailsHeader.setText("تفاصيل اخرى");
            detailsHeader.setPadding(20, 0, 20, 0);
            detailsHeader.setTextColor(Color.BLACK);
            detailsHeader.setGravity(Gravity.CENTER);
            detailsHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(detailsHeader);
            TextView statusHeader = new TextView(activity);
            statusHeader.setText("حالة الطلب");
            statusHeader.setPadding(20, 0, 20, 0);
            statusHeader.setTextColor(Color.BLACK);
            statusHeader.setGravity(Gravity.CENTER);
            statusHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(statusHeader);
            TextView noteHeader = new TextView(activity);
            noteHeader.setText("ملاحظة");
            noteHeader.setPadding(20, 0, 20, 0);
            noteHeader.setTextColor(Color.BLACK);
            noteHeader.setGravity(Gravity.CENTER);
            noteHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(noteHeader);
            TextView senderHeader = new TextView(activity);
            senderHeader.setText("ارسل الطلب من الجهاز");
            senderHeader.setPadding(20, 0, 20, 0);
            senderHeader.setTextColor(Color.BLACK);
            senderHeader.setGravity(Gravity.CENTER);
            senderHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(senderHeader);
            TextView blankHeader = new TextView(activity);
            blankHeader.setText(" ");
            blankHeader.setPadding(20, 0, 20, 0);
            blankHeader.setTextColor(Color.BLACK);
            blankHeader.setGravity(Gravity.CENTER);
            blankHeader.setBackgroundColor(Color.parseColor("#FFFF8800"));
            headerRow.addView(blankHeader);
            orderTable.removeAllViews();
            orderTable.addView(headerRow);
            orderIds=new String[0][1];
            orderRows=new String[0][13];
            String hideAllFlag="NO";
            for (int index = 0; index < rows.length; ++index) {
                orderIds= growSingleColumn(orderIds, 1);
                orderRows= growOrderRows(orderRows,1);
                // The -1 limit keeps trailing empty fields, so a row ending in commas still gives
                // all thirteen positions; a row with fewer than thirteen fields throws at the
                // first missing index.
                String[] fields = rows[index].toString().split("\\,", -1);
                 // Field 0 is kept only as the id sent with cancel, retry and hide requests; the
                 // first visible cell shows field 1.
                 orderIds[index][0] = fields[0].toString();

                orderRows[index][0] = fields[0].toString();
                orderRows[index][1] = fields[1].toString();
                orderRows[index][2] = fields[2].toString();
                orderRows[index][3] = fields[3].toString();
                orderRows[index][4] = fields[4].toString();
                orderRows[index][5] = fields[5].toString();
                orderRows[index][6] = fields[6].toString();
                orderRows[index][7] = fields[7].toString();
                orderRows[index][8] = fields[8].toString();
                orderRows[index][9] = fields[9].toString();
                orderRows[index][10] = fields[10].toString();
                orderRows[index][11] = fields[11].toString();
                orderRows[index][12] = fields[12].toString();

                // Cell color by field 7: 1 gives #711b28, 3 gives #428357, 4 to 6 give #ae2b3f,
                // and 2 depends on field 8, where exactly TRY_AGAIN gives black, any text
                // containing PENDING gives #0099cc and anything else the default #01409c, which
                // every other field 7 value also gets. Example: state 2 with WAIT_PENDING gives
                // #0099cc.
                String backGroundColor = "#01409c";
                if (fields[7].toString().equalsIgnoreCase("1")) {
                    backGroundColor = "#711b28";
                } else if (fields[7].toString().equalsIgnoreCase("2")) {
                    if (fields[8].toString().equals("TRY_AGAIN")) {
                        backGroundColor = "#000000";
                    } else if (fields[8].toString().contains("PENDING")) {
                        backGroundColor = "#0099cc";
                    } else {
                        backGroundColor = "#01409c";
                    }
                } else if (fields[7].toString().equalsIgnoreCase("3")) {
                    backGroundColor = "#428357";
                } else if (fields[7].toString().equalsIgnoreCase("4")) {
                    backGroundColor = "#ae2b3f";
                } else if (fields[7].toString().equalsIgnoreCase("5")) {
                    backGroundColor = "#ae2b3f";
                } else if (fields[7].toString().equalsIgnoreCase("6")) {
                    backGroundColor = "#ae2b3f";
                }
                TableRow orderRow = new TableRow(activity);
                // The row is attached before its cells are added; cells added afterwards still
                // show as part of it.
                orderTable.addView(orderRow);
                orderRow.setMinimumHeight(50);
                orderRow.setBackgroundColor(Color.parseColor("#a81a28"));
                TextView orderNoCell = new TextView(activity);
                orderNoCell.setText(fields[1].toString());
                orderNoCell.setPadding(10, 0, 10, 0);
                orderNoCell.setTextColor(Color.WHITE);
                orderNoCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(orderNoCell);
                TextView orderDateCell = new TextView(activity);
                orderDateCell.setText(fields[2].toString());
                orderDateCell.setPadding(20, 0, 20, 0);
                orderDateCell.setTextColor(Color.WHITE);
                orderDateCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(orderDateCell);
                TextView orderTypeCell = new TextView(activity);
                orderTypeCell.setText(fields[3].toString());
                orderTypeCell.setPadding(20, 0, 20, 0);
                orderTypeCell.setTextColor(Color.WHITE);
                orderTypeCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(orderTypeCell);
                TextView serviceCell = new TextView(activity);
                serviceCell.setText(fields[12].toString());
                serviceCell.setPadding(20, 0, 20, 0);
                serviceCell.setTextColor(Color.WHITE);
                serviceCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(serviceCell);

                TextView priceCell = new TextView(activity);
                priceCell.setText(fields[4].toString());
                priceCell.setPadding(20, 0, 20, 0);
                priceCell.setTextColor(Color.WHITE);
                priceCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(priceCell);
                TextView phoneCell = new TextView(activity);
                phoneCell.setText(fields[5].toString());
                phoneCell.setPadding(20, 0, 20, 0);
                phoneCell.setTextColor(Color.WHITE);
                phoneCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(phoneCell);
                TextView codeCell = new TextView(activity);
                codeCell.setText(fields[9].toString());
                codeCell.setPadding(20, 0, 20, 0);
                codeCell.setTextColor(Color.WHITE);
                codeCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(codeCell);
                TextView detailsCell = new TextView(activity);
                detailsCell.setText(fields[10].toString());
                detailsCell.setPadding(20, 0, 20, 0);
                detailsCell.setTextColor(Color.WHITE);
                detailsCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(detailsCell);
                TextView statusCell = new TextView(activity);
                statusCell.setText(fields[6].toString());
                statusCell.setPadding(20, 0, 20, 0);
                statusCell.setTextColor(Color.WHITE);
                statusCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(statusCell);
                TextView noteCell = new TextView(activity);
                noteCell.setText(fields[8].toString());
                noteCell.setPadding(20, 0, 20, 0);
                noteCell.setTextColor(Color.WHITE);
                noteCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(noteCell);
                TextView senderCell = new TextView(activity);
                senderCell.setText(fields[11].toString());
                senderCell.setPadding(20, 0, 20, 0);
                senderCell.setTextColor(Color.WHITE);
                senderCell.setBackgroundColor(Color.parseColor(backGroundColor));
                orderRow.addView(senderCell);



                // Action cell by field 7: 1 cancel, 2 with TRY_AGAIN retry, 3 to 5 hide, and any
                // other value a --- placeholder; state 2 without TRY_AGAIN gets no action cell, so
                // that row is one cell shorter than the header.
                if (fields[7].toString().equalsIgnoreCase("1")) {
                    final Button cancelButton = new Button(activity);
                    cancelButton.setText("إلغاء");
                    // The row index doubles as the button's view id; the handler reads it back to
                    // find the order id in orderIds, which still holds this table's ids while the
                    // button is visible, because showLoadingRow and showOrderTable clear the table
                    // whenever they reset the arrays.
                    cancelButton.setId(index);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            int id = cancelButton.getId();
                            // The id is looked up when the button is pressed and captured as final
                            // for the dialog callback.
                            final String orderId = orderIds[id][0].toString();
                            new AlertDialog.Builder(activity)
                                    .setTitle("تأكيد حذف الطلب")
                                    .setMessage("هل انت متاكد انك تريد الغاء هذا الطلب ؟")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On yes: the loading row first, then the cancel
                                            // command with the order id as requestInfo; a false
                                            // send result replaces the loading row with the
                                            // no-connection row. The no button just closes the
                                            // dialog.
                                            showLoadingRow();
                                            AppData.serverConnector.command = "CMD0000000037";
                                            AppData.serverConnector.requestInfo = orderId;
                                            if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                                                addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                    orderRow.addView(cancelButton);
                }
                else if (fields[7].toString().equalsIgnoreCase("2")) {
                    if (fields[8].toString().equals("TRY_AGAIN")) {
                        final Button retryButton = new Button(activity);
                        retryButton.setText("اعادة المحاولة");
                        retryButton.setId(index);
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                int id = retryButton.getId();
                                final String orderId = orderIds[id][0].toString();
                                new AlertDialog.Builder(activity)
                                        .setTitle("تأكيد اعادة الطلب")
                                        .setMessage("هل انت متاكد انك تريد اعادة تنفيذ هذا الطلب ؟")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                showLoadingRow();
                                                // Same flow as cancel, with the retry command code
                                                // and the order id as requestInfo.
                                                AppData.serverConnector.command = "CMD0000000027";
                                                AppData.serverConnector.requestInfo = orderId;
                                                if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                                                    addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                                                }
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                        });
                        orderRow.addView(retryButton);
                    }
                }
                else if (fields[7].toString().equalsIgnoreCase("3")) {
                    // Set for states 3, 4 and 5, the states that get a hide button, so the footer
                    // gains a hide-all button when any of them is present.
                    hideAllFlag="YES";
                    final Button hideButton = new Button(activity);
                    hideButton.setText("اخفاء");
                    hideButton.setId(index);
                    hideButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            int id = hideButton.getId();
                            final String orderId = orderIds[id][0].toString();
                            new AlertDialog.Builder(activity)
                                    .setTitle("تأكيد اخفاء الطلب")
                                    .setMessage("هل انت متاكد انك تريد اخفاء هذا الطلب من القائمة الرئيسية ؟")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showLoadingRow();
                                            // Hide for a single order; states 4 and 5 below use
                                            // the same dialog, command code and order id lookup.
                                            AppData.serverConnector.command = "CMD0000000007";
                                            AppData.serverConnector.requestInfo = orderId;
                                            if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                                                addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                    orderRow.addView(hideButton);
                }
                else if (fields[7].toString().equalsIgnoreCase("4")) {
                    hideAllFlag="YES";
                    // Identical to the state 3 branch apart from the state it matches.
                    final Button hideButton = new Button(activity);
                    hideButton.setText("اخفاء");
                    hideButton.setId(index);
                    hideButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            int id = hideButton.getId();
                            final String orderId = orderIds[id][0].toString();
                            new AlertDialog.Builder(activity)
                                    .setTitle("تأكيد اخفاء الطلب")
                                    .setMessage("هل انت متاكد انك تريد اخفاء هذا الطلب من القائمة الرئيسية ؟")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showLoadingRow();
                                            AppData.serverConnector.command = "CMD0000000007";
                                            AppData.serverConnector.requestInfo = orderId;
                                            if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                                                addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                    orderRow.addView(hideButton);
                }
                else if (fields[7].toString().equalsIgnoreCase("5")) {
                    hideAllFlag="YES";
                    final Button hideButton = new Button(activity);
                    hideButton.setText("اخفاء");
                    hideButton.setId(index);
                    hideButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            int id = hideButton.getId();
                            final String orderId = orderIds[id][0].toString();
                            new AlertDialog.Builder(activity)
                                    .setTitle("تأكيد اخفاء الطلب")
                                    .setMessage("هل انت متاكد انك تريد اخفاء هذا الطلب من القائمة الرئيسية ؟")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showLoadingRow();
                                            AppData.serverConnector.command = "CMD0000000007";
                                            AppData.serverConnector.requestInfo = orderId;
                                            if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                                                addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                    orderRow.addView(hideButton);
                }
                else {
                    // Placeholder so rows in other states still have a cell under the action
                    // column.
                    TextView emptyCell = new TextView(activity);
                    emptyCell.setText("---");
                    emptyCell.setPadding(20, 0, 20, 0);
                    emptyCell.setTextColor(Color.WHITE);
                    emptyCell.setBackgroundColor(Color.parseColor(backGroundColor));
                    orderRow.addView(emptyCell);
                }
            }



            // The footer row is always added, and stays empty unless a row in state 3, 4 or 5 was
            // seen.
            TableRow footerRow = new TableRow(activity);
            orderTable.addView(footerRow);
            // Added only when hideAllFlag was set in the loop. After confirmation it sends "ALL"
            // as requestInfo instead of a single order id.
            if (hideAllFlag.equals("YES")) {
                final Button hideAllButton = new Button(activity);
                hideAllButton.setText("اخفاء الكل");
                hideAllButton.setId(20);
                hideAllButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        new AlertDialog.Builder(activity)
                                .setTitle("تأكيد اخفاء الطلبات")
                                .setMessage("هل انت متاكد انك تريد اخفاء جميع الطلبات من القائمة الرئيسية ؟")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingRow();
                                        // Hide-all uses its own command code and sends the literal
                                        // ALL as requestInfo.
                                        AppData.serverConnector.command = "CMD0000000015";
                                        AppData.serverConnector.requestInfo = "ALL";
                                        if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo)) {
                                            addStatusRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                });
                footerRow.addView(hideAllButton);
            }
        }

        catch (Exception e){
            // Only the exception message is printed; the table keeps the header and the rows built
            // before the failure.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Sends the notification sync request; a false send result is ignored, so when the
     * auto-refresh loop drives it, the next attempt simply comes on the next one-minute tick.
     */
    public static void syncNotifications()
    {
        AppData.serverConnector.command = "CMD0000000022";
        AppData.serverConnector.requestInfo = "get notifications Sync";
        if (!AppData.serverConnector.sendCommand(refreshButton, AppData.serverConnector.command, AppData.serverConnector.requestInfo))
        {
            //do nothing
        }
    }
    /**
     * Replaces the adapter with a fresh one built from orderRows. It needs ordersRecycler, which
     * onCreate sets only at its end, and it must run on the UI thread.
     */
    public static void refreshPendingOrders()
    {
        // Builds a new adapter from a fresh list on every call and replaces the old one, so the
        // items reflect orderRows as they are at this moment.
        OrderListAdapter orderListAdapter = new OrderListAdapter(buildOrderItems("PENDING_ORDERS"),activity);
        ordersRecycler.setAdapter(orderListAdapter);
    }

        /**
         * The id serves both as the PendingIntent request code and as the notification id, so each
         * distinct id keeps its own tap target. FLAG_CANCEL_CURRENT cancels an earlier
         * PendingIntent with the same request code so the new extras are delivered. Failures are
         * printed and swallowed, so storeAlerts goes on with the next row.
         */
        public static void showNotification(String title, String details,String date,int notifyId) {




        try {
            // The extras carry title, details and date under V_TITLE, V_DETAILS and V_DATE, with
            // V_UPDATE set to NO; CLEAR_TOP closes activities above an existing
            // ShowNotificationActivity in the task before delivering the intent.
            Intent intent = new Intent(activity, ShowNotificationActivity.class);
            intent.putExtra("V_TITLE", title);
            intent.putExtra("V_DETAILS", details);
            intent.putExtra("V_DATE", date);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("V_UPDATE", "NO");
            PendingIntent firePendingIntent = PendingIntent.getActivity(activity, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
            builder.setContentTitle(title);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setLargeIcon(AppData.largeIcon);
            builder.setContentText(details);
            // High priority allows a heads-up display on versions that use per-notification
            // priority; auto-cancel removes the notification once it is tapped.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentIntent(firePendingIntent);
            builder.setAutoCancel(true);

            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing a notifyId replaces the earlier notification with that id instead of adding
            // another one.
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores all six values on the shared connector but shows only the amount in lastAmountText;
     * since it touches a view it must run on the UI thread, after onCreate has set lastAmountText.
     */
    public static void updateLastAmount(String amount, String date,String time,String ref,String status,String note) {
        AppData.serverConnector.lastAmount = amount;
        AppData.serverConnector.amountDate = date;
        AppData.serverConnector.amountTime = time;
        AppData.serverConnector.amountRef = ref;
        AppData.serverConnector.amountStatus = status;
        AppData.serverConnector.amountNote = note;
        lastAmountText.setText(amount);
    }

}
