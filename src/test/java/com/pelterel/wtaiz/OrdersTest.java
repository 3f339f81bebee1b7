/*
 * Drives the orders table of MainActivity under Robolectric, starting each test from a fresh logIn
 * and reading cells by row and column, with row 0 as the header and the last row as the footer.
 * pressAndConfirm clicks the action button at the end of a row, confirms the dialog it opens, runs
 * the main looper and then waits for the table to reach an expected row count. The tests check the
 * rows and labels after a first load, a refresh by button or by swipe, a cancel, a retry, a hide,
 * a hide-all and a lost connection. Each helper looks the table up again by id on every call, so
 * it sees the rows rebuilt after each reload.
 */
package com.pelterel.wtaiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrdersTest extends AgentTest {
    private static TableLayout table(MainActivity main) {
        return main.findViewById(R.id.tableOrders);
    }

    /** The text of a cell, or of the action button at the row's end. */
    private static String cell(MainActivity main, int row, int column) {
        TableRow tableRow = (TableRow) table(main).getChildAt(row);
        // A negative column counts back from the end of the row, so -1 is the last child (the
        // action button): in a row of 10 children, -1 reads child 9. The cast to TextView also
        // works for that button, because Button extends TextView.
        return ((TextView) tableRow.getChildAt(column < 0 ? tableRow.getChildCount() + column : column)).getText().toString();
    }

    /** Presses the action button at the row's end, confirms, and waits for the new table. */
    private static void pressAndConfirm(MainActivity main, int row, int rowsAfter) {
        TableRow tableRow = (TableRow) table(main).getChildAt(row);
        // Clicking the last child of the row opens the confirmation dialog, so this click must
        // come before that dialog is fetched on the next line.
        tableRow.getChildAt(tableRow.getChildCount() - 1).performClick();
        // The positive button of the most recently shown dialog confirms the action. If the click
        // showed no dialog, getLatestAlertDialog gives null and this line throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the confirmation runs on the main looper: it shows the loading row and sends
        shadowOf(Looper.getMainLooper()).idle();
        // rowsAfter is the full count expected after the reply: 9 when the order stays, and fewer
        // when rows are hidden. Because the loading state has only one row, the wait cannot end
        // early on it.
        waitFor(() -> table(main).getChildCount() == rowsAfter);
    }

    @Test
    public void firstLoadFillsTheTableAndTheList() {
        MainActivity main = logIn();
        // header, the seven orders, footer
        assertEquals(9, table(main).getChildCount());
        // Row 1 is the first order, and column 0 holds its number.
        assertEquals("1001", cell(main, 1, 0));
        // Each order row ends in a button whose label depends on the state of that order, so this
        // row and the rows below show different labels.
        assertEquals("إلغاء", cell(main, 1, -1));
        assertEquals("اعادة المحاولة", cell(main, 2, -1));
        assertEquals("device-1", cell(main, 3, -1));
        assertEquals("اخفاء", cell(main, 4, -1));
        // order 1004 has an empty note, its last field
        assertEquals("", cell(main, 4, 3));
        assertEquals("اخفاء", cell(main, 6, -1));
        // Row 7 shows the placeholder "---" instead of an action label.
        assertEquals("---", cell(main, 7, -1));
        // The footer sits at index 8, after the header and the seven orders. Its first cell is the
        // hide-all button.
        assertEquals("اخفاء الكل", cell(main, 8, 0));

        RecyclerView list = main.findViewById(R.id.rvDetails);
        // The details list has one item for each order, the same seven as in the table body.
        assertEquals(7, list.getAdapter().getItemCount());
        // A RecyclerView creates its item views only during layout, so it is measured and laid out
        // at a fixed 1000x1000 before getChildAt(0) can return the first item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.textViewOrder)).getText().toString();
        assertTrue(first, first.contains("1001") && first.contains("شحن فوري"));
    }

    @Test
    public void refreshButtonAndSwipeReloadTheOrders() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.fabRefersh).performClick();
        // The click starts the reload at once: the spinner shows and the table drops to its single
        // loading row before any reply comes back.
        assertTrue(MainActivity.refreshLayout.isRefreshing());
        assertEquals(1, table(main).getChildCount());
        waitFor(() -> !MainActivity.refreshLayout.isRefreshing());
        assertEquals(9, table(main).getChildCount());

        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener and has no
        // getter for it. The test therefore reads the field by reflection and calls onRefresh
        // itself, as a swipe would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(MainActivity.refreshLayout)).onRefresh();
        // onRefresh also clears the table to one row at once, and the reload then fills it back to
        // nine.
        assertEquals(1, table(main).getChildCount());
        waitFor(() -> table(main).getChildCount() == 9);
    }

    @Test
    public void cancelTurnsAnOrderIntoCancelled() {
        MainActivity main = logIn();
        pressAndConfirm(main, 1, 9);
        // Column 8 holds the status text. After the cancel, the button of the same row shows the
        // hide label instead of the cancel label.
        assertEquals("ملغي", cell(main, 1, 8));
        assertEquals("اخفاء", cell(main, 1, -1));
    }

    @Test
    public void retrySendsATryAgainOrderAgain() {
        MainActivity main = logIn();
        pressAndConfirm(main, 2, 9);
        // After the retry, the row shows a running status and its button changes to the cancel
        // label.
        assertEquals("قيد التنفيذ", cell(main, 2, 8));
        assertEquals("إلغاء", cell(main, 2, -1));
    }

    @Test
    public void hideTakesAnOrderOffTheList() {
        MainActivity main = logIn();
        // Hiding row 4 leaves eight rows. The next order, 1005, moves up into row 4, and orderRows
        // shrinks from seven entries to six.
        pressAndConfirm(main, 4, 8);
        assertEquals("1005", cell(main, 4, 0));
        assertEquals(6, MainActivity.orderRows.length);
    }

    @Test
    public void hideAllTakesEveryFinishedOrderOffTheList() {
        MainActivity main = logIn();
        // Pressing the footer button takes the table from nine rows to six: the header, four
        // orders and the last row. Order 1007 ends up at index 4.
        pressAndConfirm(main, 8, 6);
        assertEquals("1007", cell(main, 4, 0));
        // The last row, index 5, has no children left after the hide-all.
        assertEquals(0, ((ViewGroup) table(main).getChildAt(5)).getChildCount());
    }

    @Test
    public void noConnectionShowsTheNoConnectionRow() {
        MainActivity main = logIn();
        // A null active network info makes ConnectivityManager report no network. The test then
        // reads the single message row right after the click, with no waitFor.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.fabRefersh).performClick();
        assertEquals(1, table(main).getChildCount());
        assertEquals("لا يوجد اتصال , يرجى المحاولة مرة اخرى", cell(main, 0, 0));
    }
}
