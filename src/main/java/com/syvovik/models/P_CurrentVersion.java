/*
 * Holds one M_Version_Info on top of M_Return.
 */
package com.syvovik.models;

import java.io.Serializable;

public class P_CurrentVersion extends M_Return implements Serializable {

    /**
     * Starts as a new instance, so the getter returns non-null unless null is set.
     */
    private M_Version_Info version_info = new M_Version_Info();

    public M_Version_Info getVersion_info() {
        return version_info;
    }

    public void setVersion_info(M_Version_Info version_info) {
        this.version_info = version_info;
    }

}
