/*
 * Shared constants: the status codes passed to CallBackWebSocketListener, a request base URL with
 * handler file names, the SharedPreferences file name and keys that GlobalVar reads and writes,
 * and two server selector values.
 */
package com.syvovik.services;

public class Constant {

    /**
     * Sent with a null list when a PONG reply arrives.
     */
    public static final int STATUS_CONNECT_SERVER = 99;

    /**
     * Sent after the socket disconnects, with isWebSocket false.
     */
    public static final int STATUS_SOCKET_ERROR = 1000;

    /**
     * Sent for every queue-list message and for unrecognised messages.
     */
    public static final int STATUS_SHOW_QUEUES = 1001;

    public static final String endpoint_demo = "https://api2.queue-service.example/Queue_Bank/Staff_Bank_v2/";

    public static final String reqServiceList = "reqServiceList.ashx";

    public static final String reqLogin = "reqLogin.ashx";

    public static final String callNextQueue = "callNextQueue.ashx";

    public static final String reQueue = "reQueue.ashx";

    public static final String openCloseCounter = "openCloseCounter.ashx";

    public static final String reqLanguage = "reqLanguage.ashx";

    public static final String reqCurrentVersion = "reqCurrentVersion.ashx";

    public static final String updateVersionInfo = "updateVersionInfo.ashx";

    /**
     * Used as the SharedPreferences file name, not as a key.
     */
    public static final String PREF_CHECK = "PREF_CHECK";

    public static final String PREF_USERNAME = "PREF_USERNAME";

    public static final String PREF_TOKEN = "PREF_TOKEN";

    public static final String PREF_ENDPOINT = "PREF_ENDPOINT";

    public static final String PREF_LOCATIONNAME = "PREF_LOCATIONNAME";

    public static final String PREF_USERTYPE = "PREF_USERTYPE";

    public static final String PREF_PRINTTEXT = "PREF_PRINTTEXT";

    public static final String PREF_QUEUELINELIST = "PREF_QUEUELINELIST";

    public static final String PREF_BOARDTOKEN = "PREF_BOARDTOKEN";

    public static final String PREF_SERVER = "PREF_SERVER";

    public static final String PREF_OLDVERSION = "PREF_OLDVERSION";

    /**
     * Read only through GlobalVar.languageInDevice in the shown code.
     */
    public static final String PREF_LANGUAGE = "PREF_LANGUAGE";

    /**
     * Keys without the PREF_ prefix, stored in the same preferences file.
     */
    public static final String LANGUAGE_CODE = "LANGUAGE_CODE";

    public static final String LANGUAGE_NAME = "LANGUAGE_NAME";

    /**
     * Values stored by GlobalVar.setServer; getServer falls back to SERVER_PRODUCTION when nothing
     * is stored.
     */
    public static final int SERVER_DEMO = 0;

    public static final int SERVER_PRODUCTION = 1;

}
