package com.alsatra.listener;

import com.alsatra.network.ServiceMethod;
import com.alsatra.network.response.BaseResponse;

public interface ServiceListener {

    /**
     * Called when a successful response reached from server
     * 
     * @param response
     *            instance of the service response object
     */
    public void onSuccessResponse(ServiceMethod serviceMethod,
            BaseResponse response);


    /**
     * Called when a failed response reached from server
     * 
     * @param errorMsg
     *            error message
     */
    public void onErrorResponse(ServiceMethod serviceMethod, String errorMsg);
}
