/*
 * Tests the parts of the main screen that the server drives, against the local server: the
 * last-amount button, the notice banner in the web view, notifications posted by
 * syncNotifications, and the screen opened from a notification.
 */
package com.pelterel.wtaiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertsTest extends AgentTest {
    @Test
    public void lastAmountButtonShowsTheLastTransfer() {
        MainActivity main = logIn();
        TextView lastAmount = main.findViewById(R.id.textViewLastAmountMain);
        main.findViewById(R.id.buttonLastAmount).performClick();
        // Waits on the text shown on screen, then checks the connector's field, so both were
        // updated by the same reply.
        waitFor(() -> lastAmount.getText().toString().equals("5000"));
        assertEquals("TR-0", AppData.serverConnector.amountRef);
    }

    @Test
    public void firstLoadPutsTheLastNoticeIntoTheBanner() {
        MainActivity main = logIn();
        // getLastLoadData returns what was last loaded into the WebView as data, which is where
        // the notice text is expected.
        String banner = shadowOf((WebView) main.findViewById(R.id.HLWebView)).getLastLoadData().data;
        assertTrue(banner, banner.contains("خدمة سلفني متاحة الان لجميع الوكلاء"));
    }

    @Test
    public void syncPostsANotificationForEachNewAlertOnly() throws Exception {
        MainActivity main = logIn();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity.syncNotifications();
        waitFor(() -> shadowOf(manager).size() == 1);
        assertEquals("تنفيذ طلب", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());

        // Resetting the count lets the test see the second sync finish when alertCount is back at
        // 2, and the manager must then still hold a single notification.
        AppData.alertCount = 0;
        MainActivity.syncNotifications();
        waitFor(() -> AppData.alertCount == 2);
        assertEquals(1, shadowOf(manager).size());

        // closing the main screen ends its sync thread
        Thread sync = main.autoRefreshThread;
        // Pausing, stopping and destroying the screen must end autoRefreshThread within the 5
        // second join.
        mainScreen.pause().stop().destroy();
        sync.join(5000);
        assertFalse(sync.isAlive());
    }

    @Test
    public void tappingANotificationOpensItsTitleDetailsAndDate() {
        MainActivity main = logIn();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity.syncNotifications();
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent returns the intent held inside the notification's PendingIntent, so the
        // screen opens just as a tap would open it.
        ShowNotificationActivity screen = Robolectric.buildActivity(ShowNotificationActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("تنفيذ طلب\n\nتم تنفيذ الطلب رقم 1004\n\n2026-12-04 12:00",
                ((TextView) screen.findViewById(R.id.textViewInfo)).getText().toString());
    }
}
