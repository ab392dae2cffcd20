/*
 * Serializable data holder for one queue entry: an int id, a String number, a customer type, and
 * the services held twice, once as a String and once as a list of M_ServicesList.M_Services. The
 * accessors only read and write their own field.
 */
package com.syvovik.models;

import java.io.Serializable;
import java.util.ArrayList;

public class M_CallNextQueue extends M_Result implements Serializable {

    private int queue_id;
    private String queue_number;
    private String service_list;
    /**
     * The setter keeps the given list reference and the getter returns that same instance, so
     * later changes to the list by a caller are seen here. Nothing keeps this list in step with
     * service_list.
     */
    private ArrayList<M_ServicesList.M_Services> service_info_list;
    private String customer_type;

    public int getQueue_id() {
        return queue_id;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public String getQueue_number() {
        return queue_number;
    }

    public void setQueue_number(String queue_number) {
        this.queue_number = queue_number;
    }

    public String getService_list() {
        return service_list;
    }

    public void setService_list(String service_list) {
        this.service_list = service_list;
    }

    public ArrayList<M_ServicesList.M_Services> getService_info_list() {
        return service_info_list;
    }

    public void setService_info_list(ArrayList<M_ServicesList.M_Services> service_info_list) {
        this.service_info_list = service_info_list;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

}
