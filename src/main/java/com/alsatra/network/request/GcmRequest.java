/*
 * Request carrying a single registration id, set through its setter.
 */
package com.alsatra.network.request;

public class GcmRequest extends BaseRequest {

    private String regid;

    public void setRegid(String regid) {
        this.regid = regid;
    }
}
