/*
 * Each public request builds a body, either a JsonObject or a model object, and passes it to post
 * together with a handler file name, the staff token and the reply class. post does the whole HTTP
 * round trip on the calling thread. The requests that take a Context first call
 * GlobalVar.getInstance, because URLRequest.getEndPoint reads the server choice and endpoint from
 * GlobalVar.
 */
package com.syvovik.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvovik.adapter.ServicesAdapter;
import com.syvovik.models.M_CallNextQueue;
import com.syvovik.models.M_Login;
import com.syvovik.models.M_Request_Empty;
import com.syvovik.models.M_ResponseReqLanguage;
import com.syvovik.models.M_Result;
import com.syvovik.models.M_Return;
import com.syvovik.models.M_ServicesList;
import com.syvovik.models.M_Update;
import com.syvovik.models.P_CurrentVersion;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The queue server's requests: each posts JSON to the endpoint plus the handler's file name and
 * returns the parsed reply, or null when the request fails.
 */
public class Services {

    private static final String TAG = "Services";

    /**
     * One Gson instance both writes every request body and reads every reply.
     */
    private static final Gson gson = new Gson();

    /**
     * The version label: the chosen server and the app's versionName.
     */
    public static String getServerAndVersion(Context context, int server) {
        // Stays empty when the package lookup fails, which gives a label such as "PRODUCTION v".
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Any server value other than SERVER_DEMO is labelled PRODUCTION. LoginTest expects
        // "PRODUCTION v1.0" by default and "DEMO v1.0" after picking the demo server.
        return (server == Constant.SERVER_DEMO ? "DEMO" : "PRODUCTION") + " v" + version;
    }

    public static M_Login reqLogin(String login_name, String password, String board_token) {
        JsonObject body = new JsonObject();
        body.addProperty("login_name", login_name);
        body.addProperty("password", password);
        body.addProperty("board_token", board_token);
        // Login has no session yet, so the token header is sent as an empty string.
        return post(Constant.reqLogin, "", body, M_Login.class);
    }

    public static M_ServicesList reqServicesList(String token) {
        // The body is the JSON of an M_Request_Empty; the staff token in the header identifies the
        // session.
        return post(Constant.reqServiceList, token, new M_Request_Empty(), M_ServicesList.class);
    }

    /**
     * Also sends the services picked in ActivitySelectServices, in pick order.
     */
    public static M_CallNextQueue callNextQueue(String token, int showup_flag) {
        JsonObject body = new JsonObject();
        body.addProperty("showup_flag", showup_flag);
        // Joins the static picks of ServicesAdapter.selectList in pick order. Picks "3" then "1"
        // give "3,1", and no picks give an empty string.
        body.addProperty("service_list", TextUtils.join(",", ServicesAdapter.selectList));
        return post(Constant.callNextQueue, token, body, M_CallNextQueue.class);
    }

    public static M_Result reQueue(String token, int queue_id) {
        JsonObject body = new JsonObject();
        body.addProperty("queue_id", queue_id);
        return post(Constant.reQueue, token, body, M_Result.class);
    }

    public static M_Result openCloseCounter(String token, int open_flag) {
        JsonObject body = new JsonObject();
        body.addProperty("open_flag", open_flag);
        return post(Constant.openCloseCounter, token, body, M_Result.class);
    }

    public static M_ResponseReqLanguage reqLanguage(Context context) {
        GlobalVar.getInstance(context);
        // Sent without a token, so languages can be fetched before login.
        return post(Constant.reqLanguage, "", new M_Request_Empty(), M_ResponseReqLanguage.class);
    }

    public static P_CurrentVersion reqCurrentVersion(String token, String app_name, Context context) {
        GlobalVar.getInstance(context);
        JsonObject body = new JsonObject();
        body.addProperty("app_name", app_name);
        return post(Constant.reqCurrentVersion, token, body, P_CurrentVersion.class);
    }

    public static M_Return updateVersionInfo(String token, M_Update update, Context context) {
        GlobalVar.getInstance(context);
        // M_Update is serialized field by field, so the JSON keys are its field names.
        return post(Constant.updateVersionInfo, token, update, M_Return.class);
    }

    /**
     * Writes the JSON of body as UTF-8 and reads the reply into type with the same Gson. Any
     * exception is logged with the file name and becomes null, including one thrown by
     * getInputStream for an HTTP error status.
     */
    private static <T> T post(String file, String token, Object body, Class<T> type) {
        try {
            // The endpoint is read on each call, so a server picked in the login screen applies to
            // the next request.
            HttpURLConnection connection = (HttpURLConnection) new URL(URLRequest.getEndPoint() + file).openConnection();
            connection.setRequestMethod("POST");
            // Allows 15 seconds each for connecting and for reading. A timeout throws, so the
            // caller gets null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Every request carries this header, empty for the requests that pass "".
            connection.setRequestProperty(HeaderRequest.X_QUEQSUPPORT_STAFFTOKEN, token);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(gson.toJson(body).getBytes("UTF-8"));
            outputStream.close();
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                // Gson returns null for an empty body, so an empty reply also gives null.
                return gson.fromJson(reader, type);
            } finally {
                // Runs whether parsing succeeds or throws; a parse error still reaches the catch
                // below and gives null.
                reader.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, file + " failed", e);
            return null;
        }
    }
}
