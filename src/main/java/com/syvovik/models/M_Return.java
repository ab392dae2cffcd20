package com.syvovik.models;

import java.io.Serializable;

/**
 * Return code and message of the version replies.
 */
public class M_Return implements Serializable {

    private String return_code;
    private String return_message;

    public String getReturn_code() {
        return return_code;
    }
}
