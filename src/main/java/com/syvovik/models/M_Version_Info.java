/*
 * Gson fills this read-only pair: a version string and the URL of its file.
 */
package com.syvovik.models;

import java.io.Serializable;

public class M_Version_Info implements Serializable {

    private String version;
    private String file_url;

    public String getVersion() {
        return version;
    }

    public String getFile_url() {
        return file_url;
    }
}
