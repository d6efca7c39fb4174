/*
 * Immutable carrier of one String value, set at construction and read through getValue.
 */
package com.gartevan.repairrent.util;

public class MessageEvent {

    private String value;
    public MessageEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
