/*
 * Stand-in for the bank branch's queue server, which can't be had here; the tests and the README's
 * start command run it on 127.0.0.1. Over HTTP it answers each request that the app's Services
 * posts and serves the update file; its web socket sends each board the waiting counts of its
 * queue lines and answers PING with PONG. Its state starts from queue-data.json beside it.
 */
package com.syvovik.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoWSD;

public class QueueServer extends NanoWSD {

    static final String OK = "0000";
    static final String FAILED = "1001";
    static final String TOKEN_EXPIRED = "9001";
    static final String SHOW_QUEUES = "SHOW_QUEUES ";

    static class Staff {
        String login_name, password, board_pincode, location_name, printer_text, queueline_list;
        int counter_no, user_type;
    }

    static class Service {
        int service_id, icon_id;
        String service_name;
        Map<String, String> service_name_alt_list;
    }

    static class Queue {
        int queue_id;
        String queue_number, queue_line, customer_type;
        List<Integer> services;
    }

    static class Data {
        List<Staff> staff;
        List<Service> services;
        List<Queue> waiting;
        JsonArray languages;
        String version, version_file;
    }

    /** A logged-in counter: its staff, the queue it has called and whether it is open. */
    static class Counter {
        Staff staff;
        Queue current;
        boolean open = true;
    }

    private static final Gson gson = new Gson();
    private final File dir;
    private final Data data;
    private final Map<String, Counter> counters = new ConcurrentHashMap<>();
    private final List<Board> boards = new CopyOnWriteArrayList<>();
    /** Closed queues: number and showup flag (1 served, 2 no-show). */
    public final List<String> closed = new CopyOnWriteArrayList<>();
    /** The update reports, as posted. */
    public final List<JsonObject> updateReports = new CopyOnWriteArrayList<>();
    /** Web-socket connections opened so far. */
    public volatile int socketsOpened;

    /** @param dir the folder of queue-data.json and files/ */
    public QueueServer(File dir) throws IOException {
        super("127.0.0.1", 0);
        this.dir = dir;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "queue-data.json")), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        start(0, true);
    }

    public String endpoint() {
        return "http://127.0.0.1:" + getListeningPort() + "/Queue_Bank/Staff_Bank_v2/";
    }

    public int openSockets() {
        return boards.size();
    }

    public synchronized void setVersion(String version) {
        data.version = version;
    }

    /** Drops every web-socket connection, as a lost network would. */
    public void dropSockets() throws IOException {
        for (Board board : boards) {
            board.close(WebSocketFrame.CloseCode.GoingAway, "dropped", false);
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        try {
            if (session.getMethod() == Method.GET && uri.startsWith("/files/")) {
                File file = new File(dir, "files/" + name);
                if (!file.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
                return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                    new FileInputStream(file), file.length());
            }
            byte[] body = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
            new DataInputStream(session.getInputStream()).readFully(body);
            JsonObject request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            JsonObject reply = handle(name, request, session.getHeaders().get("x-queqsupport-stafftoken"),
                session.getHeaders().get("host"));
            if (reply == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no handler " + name);
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", reply.toString());
        } catch (IOException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    synchronized JsonObject handle(String name, JsonObject request, String token, String host) {
        if (name.equals("reqLogin.ashx")) {
            return login(request);
        }
        if (name.equals("reqLanguage.ashx")) {
            JsonObject reply = code("return", OK, "");
            reply.add("lstLanguage", data.languages);
            return reply;
        }
        boolean version = name.equals("reqCurrentVersion.ashx") || name.equals("updateVersionInfo.ashx");
        Counter counter = token == null ? null : counters.get(token);
        if (counter == null) {
            return code(version ? "return" : "result", TOKEN_EXPIRED, "Token is no longer valid");
        }
        switch (name) {
            case "reqServiceList.ashx":
                JsonObject reply = code("result", OK, "");
                reply.add("service_list", gson.toJsonTree(data.services));
                return reply;
            case "callNextQueue.ashx":
                return callNextQueue(counter, request.get("showup_flag").getAsInt(), request.get("service_list").getAsString());
            case "reQueue.ashx":
                if (counter.current == null || counter.current.queue_id != request.get("queue_id").getAsInt()) {
                    return code("result", FAILED, "Queue " + request.get("queue_id") + " is not called at this counter");
                }
                data.waiting.add(counter.current);
                counter.current = null;
                sendWaitingCounts();
                return code("result", OK, "");
            case "openCloseCounter.ashx":
                counter.open = request.get("open_flag").getAsInt() == 1;
                return code("result", OK, "");
            case "reqCurrentVersion.ashx":
                JsonObject info = new JsonObject();
                info.addProperty("version", data.version);
                info.addProperty("file_url", "http://" + host + "/files/" + data.version_file);
                reply = code("return", OK, "");
                reply.add("version_info", info);
                return reply;
            case "updateVersionInfo.ashx":
                updateReports.add(request);
                return code("return", OK, "");
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject request) {
        for (Staff staff : data.staff) {
            if (!staff.login_name.equals(request.get("login_name").getAsString())) {
                continue;
            }
            if (!staff.password.equals(request.get("password").getAsString())) {
                break;
            }
            if (!staff.board_pincode.equals(request.get("board_token").getAsString())) {
                return code("result", FAILED, "Wrong board pincode");
            }
            String token = UUID.randomUUID().toString();
            Counter counter = new Counter();
            counter.staff = staff;
            counters.put(token, counter);
            JsonObject reply = gson.toJsonTree(staff).getAsJsonObject();
            reply.remove("password");
            reply.remove("board_pincode");
            reply.addProperty("user_token", token);
            reply.addProperty("result", OK);
            return reply;
        }
        return code("result", FAILED, "Wrong username or password");
    }

    /**
     * Closes the counter's current queue, then takes the oldest waiting queue of its lines: of the
     * first picked service that has one, in pick order, or of any service when none is picked.
     */
    private JsonObject callNextQueue(Counter counter, int showupFlag, String picks) {
        if (!counter.open) {
            return code("result", FAILED, "The counter is closed");
        }
        if (counter.current != null) {
            closed.add(counter.current.queue_number + ":" + showupFlag);
            counter.current = null;
        }
        List<String> lines = Arrays.asList(counter.staff.queueline_list.split(","));
        Queue next = null;
        for (String pick : picks.isEmpty() ? new String[]{null} : picks.split(",")) {
            for (Queue queue : data.waiting) {
                if (lines.contains(queue.queue_line) && (pick == null || queue.services.contains(Integer.valueOf(pick)))) {
                    next = queue;
                    break;
                }
            }
            if (next != null) {
                break;
            }
        }
        JsonObject reply = code("result", OK, "");
        if (next == null) {
            reply.addProperty("queue_number", "");
            return reply;
        }
        data.waiting.remove(next);
        counter.current = next;
        List<Service> services = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Service service : data.services) {
            if (next.services.contains(service.service_id)) {
                services.add(service);
                names.add(service.service_name);
            }
        }
        reply.addProperty("queue_id", next.queue_id);
        reply.addProperty("queue_number", next.queue_number);
        reply.addProperty("service_list", String.join(",", names));
        reply.add("service_info_list", gson.toJsonTree(services));
        reply.addProperty("customer_type", next.customer_type);
        sendWaitingCounts();
        return reply;
    }

    /** A reply holding only its code: "result" and "result_desc", or "return_code" and "return_message". */
    private static JsonObject code(String kind, String code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty(kind.equals("result") ? "result" : "return_code", code);
        reply.addProperty(kind.equals("result") ? "result_desc" : "return_message", description);
        return reply;
    }

    /** SHOW_QUEUES and count_X for each queue line that the board's staff serve. */
    private synchronized String waitingCounts(String board) {
        JsonObject counts = new JsonObject();
        for (Staff staff : data.staff) {
            if (!staff.board_pincode.equals(board)) {
                continue;
            }
            for (String line : staff.queueline_list.split(",")) {
                int count = 0;
                for (Queue queue : data.waiting) {
                    count += queue.queue_line.equals(line) ? 1 : 0;
                }
                counts.addProperty("count_" + line, count);
            }
        }
        return SHOW_QUEUES + counts;
    }

    private void sendWaitingCounts() {
        for (Board board : boards) {
            board.sendCounts();
        }
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Board(handshake);
    }

    /** A board's web socket, named by its board_token. */
    class Board extends WebSocket {
        private final String board;

        Board(IHTTPSession handshake) {
            super(handshake);
            board = handshake.getParms().get("board_token");
        }

        void sendCounts() {
            synchronized (QueueServer.this) {
                try {
                    send(waitingCounts(board));
                } catch (IOException e) {
                    boards.remove(this);
                }
            }
        }

        @Override
        protected void onOpen() {
            boards.add(this);
            socketsOpened++;
            sendCounts();
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            boards.remove(this);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            if ("PING".equals(message.getTextPayload())) {
                try {
                    send("PONG");
                } catch (IOException e) {
                    boards.remove(this);
                }
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            boards.remove(this);
        }
    }
}
