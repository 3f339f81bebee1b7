/*
 * Base for the Robolectric tests. Before each test it starts the company server from
 * stubs/CompanyServer.java as a separate JVM on a free port, waits until the server accepts
 * connections, and stops it afterwards. openLogin fills in and submits the real login form against
 * that server, and logIn then builds the started MainActivity and waits for its order table.
 * waitFor pumps the main looper so that replies posted by the connector's thread are handled.
 */
package com.pelterel.wtaiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server on a free port for each test and logs in through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTest {
    private Process server;
    private String serverUrl;
    /** The main screen that logIn opened last. */
    ActivityController<MainActivity> mainScreen;

    @Before
    public void startServer() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port, and the socket is closed at once so
        // the server process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the single source file with the test JVM's own java launcher; the server's output
        // goes to target/company-server.log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CompanyServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/company-server.log")).start();
        serverUrl = "http://127.0.0.1:" + port + "/";
        // Tries to connect every 100 ms and rethrows the last error after 302 failed tries, about
        // 30 seconds.
        for (int tries = 0; ; ++tries) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (tries > 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    LoginActivity openLogin(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Set after setup because LoginActivity.onCreate sets serverUrl from the resource, which
        // would otherwise replace the test server's URL.
        AppData.serverConnector.serverUrl = serverUrl;
        ((EditText) login.findViewById(R.id.editTextUserId)).setText("agent1");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    /** Logs in as the stand-in's agent and waits for the main screen's first load. */
    MainActivity logIn() {
        LoginActivity login = openLogin("1234");
        // Robolectric only records started activities, so the test waits for the intent and builds
        // MainActivity from it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        // The table holding more than one child shows that the first #ORDERS reply has been drawn.
        waitFor(() -> main.<android.view.ViewGroup>findViewById(R.id.tableOrders).getChildCount() > 1);
        return main;
    }

    /** Opens the screen that the activity started last. */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the record, and the assertion message shows
        // the intent when it is for a different screen.
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the server's reply has done what the test waits for. */
    static void waitFor(BooleanSupplier done) {
        // Up to 1000 rounds of a 10 ms sleep and an idle of the main looper, about 10 seconds: the
        // sleep gives the background thread time and the idle runs its posted reply.
        for (int tries = 0; tries < 1000 && !done.getAsBoolean(); ++tries) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check after the loop, so a condition that became true on the final round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
