/*
 * Registration reply in which any non-zero done value, such as 1 or 2, counts as done.
 */
package com.alsatra.network.response;

public class GcmResponse extends BaseResponse {

    private int done;

    public boolean isDone() {
        return done != 0;
    }
}
