/*
 * Event type declared with no constants, so null is the only value it can take.
 */
package com.alsatra.constant;

public enum Event {

    ;

    Event() {
    }
}
