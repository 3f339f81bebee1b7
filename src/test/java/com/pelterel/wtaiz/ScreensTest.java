/*
 * Opens the secondary screens from MainActivity's options menu and buttons, and checks the text
 * they show and the toasts they raise. openFromMenu passes a RoboMenuItem to onOptionsItemSelected
 * and then takes the started screen through open. send fills EditTexts in order, clears the
 * recorded toasts, clicks a button and waits for a new toast, so each toast check reads the answer
 * to that very click. Some checks also read static state filled during the run:
 * AppData.serverConnector.lastAmount, MainActivity.orderRows and
 * OldOrdersParametersActivity.oldOrders.
 */
package com.pelterel.wtaiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AgentTest {
    private static <T extends android.app.Activity> T openFromMenu(MainActivity main, int item, Class<T> screen) {
        // onOptionsItemSelected must return true, meaning the item id is handled, before the
        // screen it started is looked up.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(item)));
        return open(main, screen);
    }

    private static String info(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.textViewInfo)).getText().toString();
    }

    private static void send(android.app.Activity screen, int button, int[] edits, String... values) {
        // edits and values pair up by index, so values needs at least as many strings as edits has
        // ids.
        for (int i = 0; i < edits.length; ++i) {
            ((EditText) screen.findViewById(edits[i])).setText(values[i]);
        }
        // Clearing the toasts first makes the wait below stop on the toast from this click.
        // Without it, the second transfer check would pass at once on the toast left by the first
        // transfer.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void menuScreensShowWhatTheServerSent() {
        MainActivity main = logIn();
        main.findViewById(R.id.buttonLastAmount).performClick();
        MainActivity.syncNotifications();
        TextView lastAmount = (TextView) main.findViewById(R.id.textViewLastAmountMain);
        // Both conditions must hold at the same moment: the last amount reads 5000, and the shadow
        // NotificationManager holds exactly one notification.
        waitFor(() -> lastAmount.getText().toString().equals("5000")
                && shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);

        // Every screen writes its content into textViewInfo. The about text is compared with a
        // fixed string, and the company text with the app's own string resource.
        assertEquals("تطبيق الوكلاء\nالإصدار 1.0", info(openFromMenu(main, R.id.action_login_about, AboutActivity.class)));
        assertEquals(main.getString(R.string.company_about), info(openFromMenu(main, R.id.action_company_about, AboutCompanyActivity.class)));
        assertEquals("مؤسسة النور للاتصالات\nالرصيد: 50000\nالطلبات: 7\nقيد التنفيذ: 1",
                info(openFromMenu(main, R.id.action_your_account, YourAccountActivity.class)));
        String details = info(openFromMenu(main, R.id.action_account_details, AccountDetailsActivity.class));
        // Only the start of the details, the last amount and the reference are checked, not the
        // whole text.
        assertTrue(details, details.startsWith("AG-001\n") && details.contains("آخر مبلغ: 5000") && details.contains("المرجع: TR-0"));
        String alerts = info(openFromMenu(main, R.id.action_notifications, NotificationsActivity.class));
        // Alerts are separated by a blank line. The first alert's lines are checked in full, and
        // of the second only the start of its first line.
        assertTrue(alerts, alerts.startsWith("مرحبا\nتم تفعيل حسابك\n2026-12-01 09:00\n\nتنفيذ طلب"));
    }

    @Test
    public void oldOrdersListsTheOrdersOfTheDateRange() {
        MainActivity main = logIn();
        OldOrdersParametersActivity screen = openFromMenu(main, R.id.action_old_orders, OldOrdersParametersActivity.class);
        ((EditText) screen.findViewById(R.id.editTextFrom)).setText("2026-11-01");
        ((EditText) screen.findViewById(R.id.editTextTo)).setText("2026-12-02");
        // The date range is typed as yyyy-MM-dd text. The list has no adapter until the reply
        // arrives, so the test waits for the adapter rather than for a count.
        screen.findViewById(R.id.buttonSearch).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvOldOrders);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // oldOrders holds one String array per order, with the order number at index 1, so the
        // third order here is 1008.
        assertEquals("1008", OldOrdersParametersActivity.oldOrders[2][1]);
        assertEquals("مخفي", MainActivity.buildOrderItems("OLD_ORDERS").get(2).getNote());
    }

    @Test
    public void transferWithinTheBalanceIsKeptAndOneOverItRefused() {
        MainActivity main = logIn();
        TransferAmountActivity screen = openFromMenu(main, R.id.action_transfer_amount, TransferAmountActivity.class);
        int[] edits = {R.id.editTextAccount, R.id.editTextAmount};
        // The first amount, 20000, fits within the balance. It is kept as the last amount both in
        // AppData.serverConnector and on the main screen.
        send(screen, R.id.buttonSend, edits, "12345", "20000");
        assertEquals("تم تحويل المبلغ", ShadowToast.getTextOfLatestToast());
        assertEquals("20000", AppData.serverConnector.lastAmount);
        assertEquals("20000", ((TextView) main.findViewById(R.id.textViewLastAmountMain)).getText().toString());

        // The balance left is 50000 - 20000 = 30000, so 30001 is one over it. It is refused, and
        // lastAmount stays at 20000.
        send(screen, R.id.buttonSend, edits, "12345", "30001");
        assertEquals("المبلغ غير صالح او اكبر من الرصيد", ShadowToast.getTextOfLatestToast());
        assertEquals("20000", AppData.serverConnector.lastAmount);
    }

    @Test
    public void passwordResetWithTheRightOldPasswordKeepsTheNextRequestsPassing() {
        MainActivity main = logIn();
        ResetPasswordActivity screen = openFromMenu(main, R.id.action_reset_password, ResetPasswordActivity.class);
        int[] edits = {R.id.editTextOldPassword, R.id.editTextNewPassword};
        // A wrong old password, 0000, is refused first. Then 1234 is accepted, and the password
        // becomes 5678.
        send(screen, R.id.buttonSend, edits, "0000", "5678");
        assertEquals("كلمة المرور القديمة غير صحيحة", ShadowToast.getTextOfLatestToast());
        send(screen, R.id.buttonSend, edits, "1234", "5678");
        assertEquals("تم تغيير كلمة المرور", ShadowToast.getTextOfLatestToast());

        // A later request still gets its answer, the last amount 5000, after the password has
        // changed.
        main.findViewById(R.id.buttonLastAmount).performClick();
        TextView lastAmount = (TextView) main.findViewById(R.id.textViewLastAmountMain);
        waitFor(() -> lastAmount.getText().toString().equals("5000"));
    }

    @Test
    public void newOrderByCardShowsOnTheMainScreenAsCancellable() {
        MainActivity main = logIn();
        main.findViewById(R.id.fabCreateOrder).performClick();
        AddOrderByCardView screen = open(main, AddOrderByCardView.class);
        send(screen, R.id.buttonSend, new int[] {R.id.editTextCard, R.id.editTextPhone, R.id.editTextAmount}, "99887766", "777111222", "1500");
        assertEquals("تم ارسال الطلب", ShadowToast.getTextOfLatestToast());
        // The new order is the eighth entry of orderRows, index 7, after the seven loaded at
        // logIn.
        String[] order = MainActivity.orderRows[7];
        // Indexes 9, 5, 4 and 7 hold the card, phone, amount and status code, and the status code
        // must be 1.
        assertEquals("99887766,777111222,1500,1", order[9] + "," + order[5] + "," + order[4] + "," + order[7]);
        // Table row 8 is the new order: the header is at 0 and orders 1001 to 1007 are at rows 1
        // to 7. Its last cell must carry the cancel label.
        android.widget.TableRow row = (android.widget.TableRow) main.<android.view.ViewGroup>findViewById(R.id.tableOrders).getChildAt(8);
        assertEquals("إلغاء", ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
    }
}
