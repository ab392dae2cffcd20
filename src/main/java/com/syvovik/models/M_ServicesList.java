/*
 * Gson fills this reply of the service list: the result code and description inherited from
 * M_Result, plus a list of M_Services. Each M_Services holds an id, a default name, an icon number
 * and a map of names keyed by language code.
 */
package com.syvovik.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class M_ServicesList extends M_Result implements Serializable {

    private ArrayList<M_Services> service_list;

    public ArrayList<M_Services> getService_list() {
        return service_list;
    }

    /**
     * One selectable service. It has getters only, so its values come from parsed JSON.
     */
    public static class M_Services implements Serializable {

        private int service_id;
        private String service_name;
        private int icon_id;
        /**
         * The service name per language code, such as "en".
         */
        private HashMap<String, String> service_name_alt_list;

        public int getService_id() {
            return service_id;
        }

        public String getService_name() {
            return service_name;
        }

        public int getIcon_id() {
            return icon_id;
        }

        /**
         * Returns the parsed map itself, which Gson leaves null when the reply has no
         * service_name_alt_list, as for the id-only rows in RulesTest.
         */
        public Map<String, String> getServiceNameAltList() {
            return service_name_alt_list;
        }
    }
}
