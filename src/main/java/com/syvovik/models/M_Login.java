/*
 * Serializable login reply returned by Services.reqLogin. After a successful status check,
 * ActivityLogin copies the token, location name, user type, printer text and queue-line list into
 * GlobalVar, then opens the call screen.
 */
package com.syvovik.models;

import java.io.Serializable;

public class M_Login extends M_Result implements Serializable {

    private String user_token;
    /**
     * ActivityLogin removes the txt_branch string from this value and trims it before storing it.
     */
    private String location_name;
    private String printer_logo_url;
    private String printer_text;
    private int counter_no;
    /**
     * May be null; ActivityLogin then stores an empty String in GlobalVar instead, so GlobalVar
     * never receives null for it.
     */
    private String queueline_list;
    /**
     * Passed unchanged to GlobalVar.setUserType; it stays 0 if the reply never sets it.
     */
    private int user_type;


    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getPrinter_logo_url() {
        return printer_logo_url;
    }

    public void setPrinter_logo_url(String printer_logo_url) {
        this.printer_logo_url = printer_logo_url;
    }

    public String getPrinter_text() {
        return printer_text;
    }

    public void setPrinter_text(String printer_text) {
        this.printer_text = printer_text;
    }

    public int getCounter_no() {
        return counter_no;
    }

    public void setCounter_no(int counter_no) {
        this.counter_no = counter_no;
    }

    public String getQueueline_list() {
        return queueline_list;
    }

    public void setQueueline_list(String queueline_list) {
        this.queueline_list = queueline_list;
    }
}
