/*
 * Tests login and session handling end to end: a good login, a rejected password, an unreachable
 * server, the session running out, and the double-back exit.
 */
package com.pelterel.wtaiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AgentTest {
    @Test
    public void loginOpensTheMainScreenWithTheCustomerName() {
        MainActivity main = logIn();
        assertEquals("مؤسسة النور للاتصالات", ((TextView) main.findViewById(R.id.textViewCustomerName)).getText().toString());
        // Opening the main screen must have finished the login screen through
        // LoginActivity.activity.
        assertTrue(LoginActivity.activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = openLogin("0000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("اسم المستخدم او كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        // No screen may have been started after a rejected login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsAMessage() {
        // Stopping the server first makes the connect fail, and the connector turns that into its
        // own message section.
        stopServer();
        LoginActivity login = openLogin("1234");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("تعذر الوصول الى الخادم , حاول مرة أخرى", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theSessionRunningOutReturnsToLogin() {
        MainActivity main = logIn();
        // Advancing the main looper clock to one second short of SESSION_TIME must leave the
        // screen open, and the last second must fire onFinish, which shows the timer started when
        // the main screen opened.
        ShadowLooper.idleMainLooper(LoginActivity.SESSION_TIME - 1000, TimeUnit.MILLISECONDS);
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = logIn();
        main.onBackPressed();
        assertEquals("الرجاء الضغط مرة أخرى للخروج", ShadowToast.getTextOfLatestToast());
        // After two seconds the first press no longer counts, so the next press only warns again
        // and a third press right after it finishes the screen.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
