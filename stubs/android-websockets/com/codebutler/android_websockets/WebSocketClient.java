/*
 * Stand-in for the android-websockets library's WebSocketClient, which no registry serves: only
 * the members that CallWebSocketService calls, handing the work on to Java-WebSocket. Each
 * connect() opens a new connection, so connect() works again after a drop or a disconnect().
 */
package com.codebutler.android_websockets;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

public class WebSocketClient {

    private final URI uri;
    private final Listener listener;
    private final Map<String, String> extraHeaders;
    private org.java_websocket.client.WebSocketClient socket;

    public WebSocketClient(URI uri, Listener listener, Map<String, String> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    /**
     * Opens a connection unless one is open or opening.
     */
    public synchronized void connect() {
        if (socket != null && !socket.isClosing() && !socket.isClosed()) {
            return;
        }
        socket = new org.java_websocket.client.WebSocketClient(uri, extraHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        };
        socket.connect();
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    public synchronized void send(String message) {
        socket.send(message);
    }

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }
}
