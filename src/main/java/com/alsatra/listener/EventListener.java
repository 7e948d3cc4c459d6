/*
 * Callback interface that receives an Event with an untyped object payload.
 */
package com.alsatra.listener;

import com.alsatra.constant.Event;

public interface EventListener {

    void onEventReceive(Event event, Object obj);

}
