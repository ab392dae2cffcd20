/*
 * Wraps a single SharedPreferences file, named by PREF_CHECK, in static get, set and delete
 * methods for each stored setting. A singleton holds the Context; getInstance must be called
 * before any static accessor, or the accessors dereference a null instance. Setters commit
 * synchronously and ignore the result, delete methods return the commit result, and getters return
 * a fixed default when the key is absent. The defaults are an empty string for most text, -1 for
 * user type, SERVER_PRODUCTION for server, "th" for language code and a comma-separated code list
 * for languageInDevice.
 */
package com.syvovik.services;

import android.content.Context;
import android.content.SharedPreferences;

import static com.syvovik.services.Constant.*;

public class GlobalVar {

    private Context context;

    /**
     * Set once by getInstance; the static accessors all read preferences through it.
     */
    public static GlobalVar instance;

    /**
     * Calling this directly does not set instance, so the static accessors still use the first
     * object built by getInstance.
     */
    public GlobalVar(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static GlobalVar getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalVar(context);
        }
        return instance;
    }

    /**
     * Fetched again on each call, so there is no cached state beyond the context.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREF_CHECK, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public static void setUsername(String username) {
        SharedPreferences.Editor editor = instance.getEditor();
        // commit() writes synchronously on the calling thread; its success flag is discarded here.
        editor.putString(PREF_USERNAME, username).commit();
    }

    public static String getUsername() {
        return instance.getSharedPreferences().getString(PREF_USERNAME, "");
    }

    /**
     * Returns true only when the removal was written to storage.
     */
    public static boolean delUsername() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_USERNAME);
        return editor.commit();
    }


    public static void setToken(String token) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_TOKEN, token).commit();
    }

    public static String getToken() {
        return instance.getSharedPreferences().getString(PREF_TOKEN, "");
    }

    public static boolean delToken() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_TOKEN);
        return editor.commit();
    }


    public static void setEndpoint(String endpoint) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_ENDPOINT, endpoint).commit();
    }

    public static String getEndpoint() {
        return instance.getSharedPreferences().getString(PREF_ENDPOINT, "");
    }

    public static boolean delEndpoint() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_ENDPOINT);
        return editor.commit();
    }


    public static void setLocationName(String locationName) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_LOCATIONNAME, locationName).commit();
    }

    public static String getLocationName() {
        return instance.getSharedPreferences().getString(PREF_LOCATIONNAME, "");
    }

    public static boolean delLocationName() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_LOCATIONNAME);
        return editor.commit();
    }

    public static void setUserType(int userType) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putInt(PREF_USERTYPE, userType).commit();
    }

    public static int getUserType() {
        // -1 marks that no user type has been stored.
        return instance.getSharedPreferences().getInt(PREF_USERTYPE, -1);
    }

    public static boolean delUserType() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_USERTYPE);
        return editor.commit();
    }

    public static void setPrinterText(String printerText) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_PRINTTEXT, printerText).commit();
    }

    public static String getPrinterText() {
        return instance.getSharedPreferences().getString(PREF_PRINTTEXT, "");
    }

    public static boolean delPrinterText() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_PRINTTEXT);
        return editor.commit();
    }

    public static void setQueueLineList(String queueLineList) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_QUEUELINELIST, queueLineList).commit();
    }

    public static String getQueueLineList() {
        return instance.getSharedPreferences().getString(PREF_QUEUELINELIST, "");
    }

    public static boolean delQueueLineList() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_QUEUELINELIST);
        return editor.commit();
    }

    public static void setBoardToken(String boardToken) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_BOARDTOKEN, boardToken).commit();
    }

    public static String getBoardToken() {
        return instance.getSharedPreferences().getString(PREF_BOARDTOKEN, "");
    }

    public static boolean delBoardToken() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_BOARDTOKEN);
        return editor.commit();
    }

    public static void setServer(int server) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putInt(PREF_SERVER, server).commit();
    }

    public static int getServer() {
        // With nothing stored, the production server is selected.
        return instance.getSharedPreferences().getInt(PREF_SERVER, SERVER_PRODUCTION);
    }

    public static boolean delServer() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_SERVER);
        return editor.commit();
    }

    public static void setOldVersion(String oldVersion) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(PREF_OLDVERSION, oldVersion).commit();
    }

    public static String getOldVersion() {
        return instance.getSharedPreferences().getString(PREF_OLDVERSION, "");
    }

    public static boolean delOldVersion() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_OLDVERSION);
        return editor.commit();
    }

    public static void setLanguageCode(String languageCode) {
        SharedPreferences.Editor editor = instance.getEditor();
        // Stored under LANGUAGE_CODE, not a PREF_ key.
        editor.putString(LANGUAGE_CODE, languageCode).commit();
    }

    public static String getLanguageCode() {
        // Falls back to "th" until a code is stored.
        return instance.getSharedPreferences()
                       .getString(LANGUAGE_CODE, "th");
    }

    public static boolean delLanguageCode() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(LANGUAGE_CODE);
        return editor.commit();
    }

    public static void setLanguageName(String language) {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.putString(LANGUAGE_NAME, language).commit();
    }

    public static String getLanguageName() {
        // The fallback name belongs with the "th" default code above.
        return instance.getSharedPreferences()
                       .getString(LANGUAGE_NAME, "ไทย");
    }

    public static boolean delLanguageName() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(LANGUAGE_NAME);
        return editor.commit();
    }

    /**
     * Returns the raw comma-separated string, for example "th,en,ja,lo" when unset; no splitting
     * is done here.
     */
    public static String languageInDevice() {
        return instance.getSharedPreferences().getString(PREF_LANGUAGE, "th,en,ja,lo");
    }

}
