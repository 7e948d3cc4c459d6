/*
 * Common base for server replies: it finds the ServiceMethod whose response class is exactly this
 * object's class, and it prints itself as JSON through one shared Gson instance.
 */
package com.alsatra.network.response;

import com.google.gson.Gson;
import com.alsatra.network.ServiceMethod;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    private static Gson sGson = new Gson();

    public boolean isLocker() {
        return getServiceMethod().isLocker();
    }

    /**
     * Returns the first constant whose response class equals getClass() exactly, so a subclass
     * never matches its parent's entry; with no match it returns null, and isLocker needs a match
     * to exist.
     */
    public ServiceMethod getServiceMethod() {
        ServiceMethod[] serviceMethods = ServiceMethod.values();
        for (ServiceMethod serviceMethod : serviceMethods) {
            if (getClass() == serviceMethod.getResponseClass()) {
                return serviceMethod;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return sGson.toJson(this);
    }

    // region | GETTER SETTER |

    public String getMessage() {
        return "";
    }

    public boolean isError() {
        return false;
    }

    // endregion
}
