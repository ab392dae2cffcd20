/*
 * HTTP header names for the staff token and the system token.
 */
package com.syvovik.services;

public class HeaderRequest {

    public static String X_QUEQSUPPORT_STAFFTOKEN = "X-QueqSupport-StaffToken";

    public static String X_QUEQPORTAL_SYSTEMTOKEN = "X-QueqPortal-SystemToken";

}
