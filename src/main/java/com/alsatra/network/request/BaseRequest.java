package com.alsatra.network.request;

import com.alsatra.network.ServiceMethod;

/**
 * Base for all request bodies. It maps its own runtime class back to the ServiceMethod that
 * declares it, as BaseResponse does for responses.
 */
public class BaseRequest {

    public boolean isLocker() {
        return getServiceMethod().isLocker();
    }

    public ServiceMethod getServiceMethod() {
        for (ServiceMethod serviceMethod : ServiceMethod.values()) {
            if (getClass() == serviceMethod.getRequestClass()) {
                return serviceMethod;
            }
        }

        return null;
    }
}
