/*
 * Drives the call screen after login against QueueServer. The tests cover waiting counts pushed
 * over the web socket, calling queues with their services and customer type, re-queueing, the
 * counter toggle, picked services steering the call order, the language sheet, logout and an
 * expired token. Replies and socket messages arrive on other threads, so each check polls with
 * waitFor instead of asserting at once.
 */
package com.syvovik.queqcounter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovik.item.ItemQueueService;
import com.syvovik.services.CallWebSocketService;
import com.syvovik.services.Constant;
import com.syvovik.services.GlobalVar;
import com.syvovik.services.SavedInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallQueueTest extends AppTestBase {

    /**
     * Returns the drawable resource the ImageView's image was created from, so tests can compare
     * icons by resource id.
     */
    private static int imageRes(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void waitingCountsFollowTheSocket() throws Exception {
        ActivityCallQueue screen = logIn();
        // Counts arrive over the socket after login. Line A has two waiting, and the second and
        // fourth lines have one each.
        waitFor(() -> text(screen, R.id.tvWaiting1).equals("2 คิว"));
        assertEquals("A", text(screen, R.id.tvType1));
        assertEquals("D", text(screen, R.id.tvType4));
        assertEquals("1 คิว", text(screen, R.id.tvWaiting2));
        assertEquals("1 คิว", text(screen, R.id.tvWaiting4));

        // Advancing 30 seconds of looper time lets the socket's timed exchange run; the test then
        // waits for a "PONG" log under the CallWebSocketService tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> ShadowLog.getLogsForTag("CallWebSocketService").stream().anyMatch(log -> log.msg.equals("PONG")));

        // After the server drops the socket the app opens a new one: two opened in total, exactly
        // one still open.
        server.dropSockets();
        waitFor(() -> server.socketsOpened == 2 && server.openSockets() == 1);
    }

    @Test
    public void socketDropReachesListenerOnMainThread() throws Exception {
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        // Listens without a call screen, and only records the STATUS_SOCKET_ERROR callback that
        // follows the drop.
        new CallWebSocketService(launch()).connectServiceSocket((isWebSocket, status, list) -> {
            if (status == Constant.STATUS_SOCKET_ERROR) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        waitFor(() -> server.openSockets() == 1);
        server.dropSockets();
        waitFor(() -> onMain.get() != null);
        // The error callback must run on the main looper, even though the socket fails on another
        // thread.
        assertTrue(onMain.get());
    }

    @Test
    public void callNextQueueShowsQueueServicesAndType() throws Exception {
        ActivityCallQueue screen = logIn();
        screen.findViewById(R.id.layoutConfirm).performClick();
        // With nothing waiting ahead of it, the first call gets A001.
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("A001"));
        assertTrue(shown(screen.findViewById(R.id.ivCustomerType)));
        // A001's customer-type icon is ic_teller_mobile. The next queue, B001, shows
        // ic_teller_offline.
        assertEquals(R.drawable.ic_teller_mobile, imageRes(screen, R.id.ivCustomerType));
        LinearLayout icons = screen.findViewById(R.id.liIconType);
        // The first child of liIconType is an ItemQueueService whose grid lists A001's services,
        // one here.
        GridView grid = ((ItemQueueService) icons.getChildAt(0)).findViewById(R.id.gvServices);
        assertEquals(1, grid.getAdapter().getCount());
        TextView service = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("ฝาก ถอน โอน จ่ายบิล", service.getText().toString());
        // Calling A001 takes it out of line A's waiting count, from 2 to 1.
        waitFor(() -> text(screen, R.id.tvWaiting1).equals("1 คิว"));

        screen.findViewById(R.id.layoutNextQueue).performClick();
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("B001"));
        assertEquals(R.drawable.ic_teller_offline, imageRes(screen, R.id.ivCustomerType));
        // Moving on with layoutNextQueue closes the current queue, and the server records it as
        // "A001:2".
        assertEquals("A001:2", server.closed.get(0));
    }

    @Test
    public void emptyWaitingLineShowsNoQueue() throws Exception {
        ActivityCallQueue screen = logIn();
        // Five calls drain the five waiting queues in the server's order. Each call waits for its
        // number before the next click.
        for (String number : new String[]{"A001", "B001", "A002", "C001", "D001"}) {
            screen.findViewById(R.id.layoutConfirm).performClick();
            waitFor(() -> text(screen, R.id.tvQueueNumber).equals(number));
        }
        // A sixth call finds nothing: the empty label shows, the number hides and re-queue is
        // disabled.
        screen.findViewById(R.id.layoutConfirm).performClick();
        waitFor(() -> shown(screen.findViewById(R.id.tvQueueNull)));
        assertFalse(shown(screen.findViewById(R.id.tvQueueNumber)));
        assertFalse(screen.findViewById(R.id.reQueqBtn).isEnabled());
        waitFor(() -> text(screen, R.id.tvWaiting1).equals("0 คิว"));
    }

    @Test
    public void reQueuePutsQueueBackAndShowsServerError() throws Exception {
        ActivityCallQueue screen = logIn();
        screen.findViewById(R.id.layoutConfirm).performClick();
        waitFor(() -> text(screen, R.id.tvWaiting1).equals("1 คิว"));
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("A001"));
        // Re-queueing puts A001 back in line A, raising the count from 1 to 2.
        screen.findViewById(R.id.reQueqBtn).performClick();
        waitFor(() -> text(screen, R.id.tvWaiting1).equals("2 คิว"));

        // A second re-queue of the same queue is refused by the server, and the refusal text is
        // shown as an alert.
        screen.findViewById(R.id.reQueqBtn).performClick();
        assertEquals("Queue 1 is not called at this counter",
            shadowOf(waitForAlert()).getMessage().toString());
    }

    @Test
    public void recreatedScreenKeepsCalledQueue() throws Exception {
        // Only the stored session is used. The screen under test is built without an intent and
        // recreated, so the called queue must survive a configuration change.
        logIn();
        ActivityController<ActivityCallQueue> controller = Robolectric.buildActivity(ActivityCallQueue.class).setup();
        controller.recreate();
        ActivityCallQueue screen = controller.get();
        screen.findViewById(R.id.layoutConfirm).performClick();
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("A001"));

        // After process death only the saved state holds the called queue.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Removing the default entry from SavedInstance.map leaves the Bundle as the only source
        // of the restored screen's state.
        SavedInstance.map.remove(SavedInstance.KEY_DEFAULT);
        ActivityCallQueue restored = Robolectric.buildActivity(ActivityCallQueue.class).setup(state).get();
        assertEquals("A001", text(restored, R.id.tvQueueNumber));
        waitFor(() -> text(restored, R.id.tvWaiting1).equals("1 คิว"));
        // Re-queue works on the restored screen, so the queue's identity came back along with its
        // number.
        restored.findViewById(R.id.reQueqBtn).performClick();
        waitFor(() -> text(restored, R.id.tvWaiting1).equals("2 คิว"));
    }

    @Test
    public void counterToggleFollowsServer() throws Exception {
        ActivityCallQueue screen = logIn();
        // The counter starts open, shown by the "on" image.
        assertEquals(R.drawable.on, imageRes(screen, R.id.btStatusCounter));
        screen.findViewById(R.id.btStatusCounter).performClick();
        // Closing the counter disables calling and shows the transparent overlay over the confirm
        // button.
        waitFor(() -> imageRes(screen, R.id.btStatusCounter) == R.drawable.off);
        assertFalse(screen.findViewById(R.id.layoutConfirm).isEnabled());
        assertTrue(shown(screen.findViewById(R.id.ivTransParentConfirm)));

        screen.findViewById(R.id.btStatusCounter).performClick();
        waitFor(() -> imageRes(screen, R.id.btStatusCounter) == R.drawable.on);
        // Reopening re-enables the call buttons.
        assertTrue(screen.findViewById(R.id.layoutNextQueue).isEnabled());
    }

    @Test
    public void pickedServicesBadgeInOrderAndLeadTheCall() throws Exception {
        ActivityCallQueue screen = logIn();
        screen.findViewById(R.id.tvEdit).performClick();
        ActivitySelectServices services = next(screen, ActivitySelectServices.class);
        ListView list = services.findViewById(R.id.lvServices);
        waitFor(() -> list.getAdapter() != null);
        // The server offers four services.
        assertEquals(4, list.getAdapter().getCount());
        // Row 2 is picked before row 1, so their badges read 1 and 2.
        android.view.View accounts = list.getAdapter().getView(2, null, list);
        android.view.View cheques = list.getAdapter().getView(1, null, list);
        accounts.performClick();
        cheques.performClick();
        assertEquals("1", ((TextView) accounts.findViewById(R.id.tvTypeNo)).getText().toString());
        assertEquals("2", ((TextView) cheques.findViewById(R.id.tvTypeNo)).getText().toString());

        // With these picks sent as service_list, the server answers A002, then C001, then B001,
        // instead of starting at A001.
        screen.findViewById(R.id.layoutConfirm).performClick();
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("A002"));
        screen.findViewById(R.id.layoutConfirm).performClick();
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("C001"));
        screen.findViewById(R.id.layoutConfirm).performClick();
        waitFor(() -> text(screen, R.id.tvQueueNumber).equals("B001"));
    }

    @Test
    public void languageSheetRebuildsCallScreen() throws Exception {
        ActivityCallQueue screen = logIn();
        // A long press on the logo opens the same language sheet as on the login screen.
        screen.findViewById(R.id.ivLogo).performLongClick();
        pickLanguage("English");
        assertEquals("en", GlobalVar.getLanguageCode());
        assertEquals("Pick services", text(screen, R.id.tvEdit));
        // The waiting counts are reformatted too, reading "2 queue" in English.
        waitFor(() -> text(screen, R.id.tvWaiting1).equals("2 queue"));
    }

    @Test
    public void logOutClearsSessionAndStopsSocket() throws Exception {
        ActivityCallQueue screen = logIn();
        waitFor(() -> server.openSockets() == 1);
        screen.findViewById(R.id.btLogout).performClick();
        // Logout asks for confirmation first; the positive button confirms.
        waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(screen, ActivityLogin.class);
        // The token and queue lines are reset to empty strings rather than null.
        assertEquals("", GlobalVar.getToken());
        assertEquals("", GlobalVar.getQueueLineList());
        // Logging out also closes the socket on the server side.
        waitFor(() -> server.openSockets() == 0);
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        // The server rejects this token. Login is skipped, and the call screen's first request
        // gets the expired-token code, which sends the app back to ActivityLogin with the token
        // cleared.
        GlobalVar.setToken("expired-token");
        ActivityCallQueue screen = next(launch(), ActivityCallQueue.class);
        next(screen, ActivityLogin.class);
        assertEquals("", GlobalVar.getToken());
    }
}
