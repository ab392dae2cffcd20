package com.syvovik.models;

import java.io.Serializable;

/**
 * Result code and its description, as the queue server's replies carry them.
 */
public class M_Result implements Serializable {

    private String result;
    private String result_desc;

    public String getResult() {
        return result;
    }

    public String getResult_desc() {
        return result_desc;
    }
}
