/*
 * Plain holder for one item inside a view block: image and target links, a service name with its
 * parameter values, and a title and summary. It is Serializable and has only getters, so callers
 * can read its values but not change them.
 */
package com.alsatra.network.model;

import java.io.Serializable;

public class ItemModel implements Serializable {

    private String imageurl;
    private String url;
    private String service;
    private String serviceparameter;
    private String title;
    private String summary;
    private String parameter;

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }

    public String getService() {
        return service;
    }

    public String getServiceparameter() {
        return serviceparameter;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getParameter() {
        return parameter;
    }
}
