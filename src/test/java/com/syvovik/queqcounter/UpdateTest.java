/*
 * Checks the app's update flow against the stub queue server. In the first test, the server offers
 * a newer version and the alert shown after login is accepted. That should lead to a download, an
 * APK install intent, a download report and, on the next start, a success report. The second test
 * drives ProgressDialogDownload directly and checks both of its callbacks.
 */
package com.syvovik.queqcounter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syvovik.services.GlobalVar;
import com.syvovik.services.ProgressDialogDownload;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    /**
     * Local copy of the file that the stub server sends, so the downloaded bytes can be compared
     * with it.
     */
    private static final File SERVED = new File("stubs/queue-server/files/update.apk");

    @Test
    public void newerVersionIsDownloadedReportedAndInstalled() throws Exception {
        server.setVersion("2.0");
        ActivityCallQueue screen = logIn();
        AlertDialog alert = waitForAlert();
        assertEquals(screen.getString(R.string.txt_update_version), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent installer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The install intent's data URI points at the saved file on disk.
        File saved = new File(installer.getData().getPath());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(screen.getString(R.string.txt_download_success),
            server.updateReports.get(0).get("status").getAsString());
        assertEquals("1.0", GlobalVar.getOldVersion());

        // The installed version now matches the server's: the next start reports success.
        server.setVersion("1.0");
        Robolectric.buildActivity(ActivityCallQueue.class).setup();
        waitFor(() -> server.updateReports.size() == 2);
        assertEquals(screen.getString(R.string.txt_update_success),
            server.updateReports.get(1).get("status").getAsString());
        assertEquals("", GlobalVar.getOldVersion());
    }

    @Test
    public void downloadHandsOnSavedPathOrError() throws Exception {
        ActivityLogin activity = launch();
        String files = server.endpoint().replaceFirst("/Queue_Bank/.*", "/files/");
        AtomicReference<String> result = new AtomicReference<>();
        ProgressDialogDownload.CallBackDownloadListener listener = new ProgressDialogDownload.CallBackDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                result.set(filePath);
            }

            @Override
            public void onDownloadError() {
                result.set("error");
            }
        };
        new ProgressDialogDownload(activity, files + "update.apk", listener).start();
        waitFor(() -> result.get() != null);
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(result.get()).toPath()));

        // Clearing the result makes the next waitFor wait for the second download, instead of
        // passing at once on the first path.
        result.set(null);
        // No missing.apk exists under files/, so the stub answers 404, which must end in
        // onDownloadError.
        new ProgressDialogDownload(activity, files + "missing.apk", listener).start();
        waitFor(() -> result.get() != null);
        assertEquals("error", result.get());
    }
}
