package com.alsatra.network.model;

/**
 * The "more" button of a list or button row: its title and the page it opens.
 */
public class MoreModel {
    private String title;
    private String service;
    private String serviceparameter;

    public String getTitle() {
        return title;
    }

    public String getService() {
        return service;
    }

    public String getServiceParameter() {
        return serviceparameter;
    }
}
