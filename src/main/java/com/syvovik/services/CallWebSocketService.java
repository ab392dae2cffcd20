/*
 * Keeps one WebSocket open to the endpoint from URLRequest.getEndPointWSS and passes its text
 * messages to a CallBackWebSocketListener on the activity's UI thread. After each connect,
 * rSendMessage sends "PING" every 30 seconds. After a disconnect or error, rConnect retries every
 * second until connected. The socket is held in a static field, so every instance and
 * disconnectSocket act on the same connection. The constructor must run on a thread with a Looper,
 * because the Handler that drives both loops is bound to it.
 */
package com.syvovik.services;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.Gson;
import com.syvovik.models.M_WaitingQueueList;

import java.net.URI;

public class CallWebSocketService {

    private static String TAG = "CallWebSocketService";
    /**
     * Shared by all instances; connectServiceSocket replaces it, and disconnectSocket sets it to
     * null, which ends both runnable loops on their next run.
     */
    private static WebSocketClient client;
    /**
     * Holds the last text message that contained PONG; it is only written here.
     */
    private static String message_pong = "";

    private Activity activity;

    /**
     * The trailing space is part of the prefix, so "SHOW_QUEUES {...}" becomes "{...}" before it
     * is parsed as JSON.
     */
    private String SHOW_QUEUES = "SHOW_QUEUES ";

    private String PONG = "PONG";

    public CallWebSocketService(Activity activity) {
        this.activity = activity;
        // The no-argument Handler binds to the calling thread's Looper, and rConnect and
        // rSendMessage run on that thread.
        this.handler = new Handler();
        // Sets up the GlobalVar singleton so its static getters have a context to read preferences
        // from.
        GlobalVar.getInstance(activity);
    }


    /**
     * Builds a new client whose listener maps socket events to callback statuses, then starts
     * connecting; any earlier client reference is overwritten.
     */
    public void connectServiceSocket(final CallBackWebSocketListener callback) {
        client = new WebSocketClient(URI.create(URLRequest.getEndPointWSS(this.activity)
            ), new WebSocketClient.Listener() {

            @Override
            public void onConnect() {

                Log.e(TAG, "Connected!");
                // Starts the keep-alive loop; rSendMessage reschedules itself only while
                // connected.
                handler.postDelayed(rSendMessage, 30000);
            }

            @Override
            public void onMessage(final String message) {

                Log.e(TAG, message);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // A message that arrives while the client reports not connected
                            // triggers a reconnect and is otherwise dropped.
                            if (client.isConnected() == false) {
                                client.connect();
                            } else {

                                // SHOW_QUEUES is tested first, so a message containing both
                                // markers is treated as a queue list; contains() matches anywhere
                                // in the text, and replace() removes every occurrence.
                                if (!message.equals("") && message.contains(SHOW_QUEUES)) {

                                    Gson gson = new Gson();

                                    M_WaitingQueueList waitingQueueList =
                                        gson.fromJson(message.replace(SHOW_QUEUES, ""), M_WaitingQueueList.class);

                                    callback.onResponse(true,
                                        Constant.STATUS_SHOW_QUEUES,
                                        waitingQueueList
                                    );
                                } else if (!message.equals("") && message.contains(PONG)) {
                                    message_pong = message;
                                    callback.onResponse(true,
                                        Constant.STATUS_CONNECT_SERVER,
                                        null
                                    );
                                } else {
                                    // Empty or unrecognised messages still report
                                    // STATUS_SHOW_QUEUES, with an empty list object, so the UI is
                                    // refreshed to no queues.
                                    callback.onResponse(true,
                                        Constant.STATUS_SHOW_QUEUES,
                                        new M_WaitingQueueList()
                                    );
                                    Log.e(TAG, message);
                                }
                            }
                        } catch (Exception e) {
                            // Gson parse errors and callback exceptions end here, so a bad message
                            // produces no callback.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onMessage(byte[] bytes) {
                Log.e(TAG, bytes.toString());
            }

            @Override
            public void onDisconnect(int code, String reason) {

                // Only this path reports isWebSocket false, with STATUS_SOCKET_ERROR; onError
                // sends no callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(false,
                            Constant.STATUS_SOCKET_ERROR,
                            null
                        );
                    }
                });

                if (client != null) {
                    client.disconnect();
                }

                Log.e(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));

                // Reconnect is attempted after one second, then every second by rConnect itself.
                handler.postDelayed(rConnect, 1000);
            }

            @Override
            public void onError(Exception e) {

                if (client != null) {
                    client.disconnect();
                }

                handler.postDelayed(rConnect, 1000);

                Log.e(TAG, "Error!", e);
            }
        }, null);

        client.connect();
    }

    /**
     * Creates a separate instance bound to the given activity; because client is static, its new
     * connection replaces the current one for all instances.
     */
    public void callWebSocket(Activity activity, CallBackWebSocketListener listener) {
        CallWebSocketService callWebSocketService = new CallWebSocketService(activity);
        callWebSocketService.connectServiceSocket(listener);
    }

    Handler handler;

    /**
     * Tries connect() every second while a client exists and is not connected; it stops once
     * connected or once disconnectSocket has cleared the client.
     */
    final Runnable rConnect = new Runnable() {

        @Override
        public void run() {

            if (client != null && !client.isConnected()) {
                client.connect();
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(rConnect);
            }
        }
    };

    /**
     * Sends PING and reschedules every 30 seconds while connected; after a drop the loop stops
     * until onConnect starts it again.
     */
    private final Runnable rSendMessage = new Runnable() {

        @Override
        public void run() {
            if (client != null && client.isConnected()) {
                sendMessage();
                handler.postDelayed(this, 30000);
            }
        }
    };

    /**
     * A failed send is only logged; the loop above reschedules regardless.
     */
    private void sendMessage() {
        try {
            client.send("PING");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference stops pending rConnect and rSendMessage runs, since both check for
     * null.
     */
    public static void disconnectSocket() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    /**
     * isWebSocket is false only for a disconnect; status is one of the Constant status codes, and
     * the list is null unless queues were received.
     */
    public interface CallBackWebSocketListener {
        void onResponse(boolean isWebSocket, int status,
                        M_WaitingQueueList m_waitingQueueList
        );
    }
}
