/*
 * Has no getters: Gson reads the private fields directly and writes them, under their own names
 * such as board_token, as the JSON request body.
 */
package com.syvovik.models;

/**
 * Report of an update step, sent by Services.updateVersionInfo.
 */
public class M_Update {

    private String app_name;
    private String board_token;
    private String device_id;
    private String status;
    private String version;

    public M_Update(String app_name, String board_token, String device_id, String status, String version) {
        this.app_name = app_name;
        this.board_token = board_token;
        this.device_id = device_id;
        this.status = status;
        this.version = version;
    }
}
