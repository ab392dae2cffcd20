package com.syvovik.services;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLRequest {

    /**
     * The endpoint of the chosen server: the demo one, or the PREF_ENDPOINT setting for production.
     */
    public static String getEndPoint() {
        if (GlobalVar.getServer() == Constant.SERVER_DEMO) {
            return Constant.endpoint_demo;
        }
        return GlobalVar.getEndpoint();
    }

    /**
     * The web-socket address of the endpoint, naming the board whose waiting counts it listens to.
     */
    public static String getEndPointWSS(Context context) {
        GlobalVar.getInstance(context);
        try {
            return getEndPoint().replaceFirst("^http", "ws")
                + "?board_token=" + URLEncoder.encode(GlobalVar.getBoardToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
