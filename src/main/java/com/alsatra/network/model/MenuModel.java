/*
 * One drawer menu entry: the title to show, and the service and parameter its selection opens.
 */
package com.alsatra.network.model;

public class MenuModel {
    private String title;
    private String service;
    private String parameter;

    public String getTitle() {
        return title;
    }

    public String getService() {
        return service;
    }

    public String getParameter() {
        return parameter;
    }
}
