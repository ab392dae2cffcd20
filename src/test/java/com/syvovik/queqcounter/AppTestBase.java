/*
 * Base class for the Robolectric app tests. Before each test it resets the static session state,
 * starts a QueueServer from stubs/queue-server and stores its address as the endpoint. After each
 * test it closes the app's web socket and stops the server. The helpers drive the app as a user
 * would: launch opens the launcher screen, submitLogin and logIn fill and send the form, and next
 * follows an activity start. waitFor pumps the main looper so that background requests and their
 * callbacks finish before assertions run.
 */
package com.syvovik.queqcounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovik.adapter.ServicesAdapter;
import com.syvovik.services.CallWebSocketService;
import com.syvovik.services.GlobalVar;
import com.syvovik.services.SavedInstance;
import com.syvovik.stubs.QueueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does, against the queue server stand-in, with a fresh session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server for each test; CallQueueTest reads its counters, such as openSockets,
     * socketsOpened and closed.
     */
    protected QueueServer server;

    @Before
    public void startServer() throws Exception {
        // GlobalVar's instance, SavedInstance.map and ServicesAdapter.selectList are all static,
        // so clearing them keeps one test's session, saved screen and picks out of the next.
        GlobalVar.instance = null;
        SavedInstance.map.clear();
        ServicesAdapter.selectList.clear();
        server = new QueueServer(new File("stubs/queue-server"));
        // The singleton is rebuilt on the application before the server's address is stored in it.
        GlobalVar.getInstance(RuntimeEnvironment.getApplication());
        GlobalVar.setEndpoint(server.endpoint());
    }

    @After
    public void stopServer() {
        CallWebSocketService.disconnectSocket();
        server.stop();
    }

    /** The manifest's launcher activity, started by its launcher intent. */
    protected ActivityLogin launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        // The class is read from the manifest's launch intent rather than named here. The cast
        // fails if the manifest launches something other than ActivityLogin.
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return (ActivityLogin) Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
    }

    /** The activity that from started, as the host starts it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Starts follow asynchronous replies, so this polls until one is recorded.
        // getNextStartedActivity then consumes it, so the next call to next sees the following
        // start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void submitLogin(ActivityLogin login, String password) {
        ((EditText) login.findViewById(R.id.etUsername)).setText("teller1");
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((EditText) login.findViewById(R.id.etPincode)).setText("1234");
        // Username and pincode are fixed and only the password varies: "pass1234" logs in and
        // "wrong" gets the server's error.
        login.findViewById(R.id.btLogin).performClick();
    }

    protected ActivityCallQueue logIn() throws Exception {
        ActivityLogin login = launch();
        submitLogin(login, "pass1234");
        return next(login, ActivityCallQueue.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest alert, once shown (progress dialogs left aside). */
    protected static AlertDialog waitForAlert() {
        // ProgressDialog extends AlertDialog, so the last check skips the progress dialog that
        // ServiceListener shows while a request runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
            && ShadowAlertDialog.getLatestAlertDialog().isShowing()
            && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the row of the language sheet that names the language, once the sheet lists four. */
    protected static void pickLanguage(String name) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerLanguage);
        // Rows bind after the sheet opens. Four is the number of languages the sheet lists against
        // this server, so waiting for four means all rows can be matched.
        waitFor(() -> list.getChildCount() == 4);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.textLangName);
            if (row.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no row's textLangName equals name.
        fail("no row " + name);
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time. Each pass advances the looper's clock by 50
        // ms, so delayed work can fire, then sleeps 10 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
