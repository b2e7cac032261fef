/*
 * A bus event made of an action name, a message and a payload of any type, each set once by the
 * constructor.
 */
package com.dranodex.model;

/**
 * Posted on GlobalBus when the play list or the queue changes.
 */
public class EventMessage {
    private String action, message;
    private Object payload;

    public EventMessage(String action, String message, Object payload) {
        this.action = action;
        this.message = message;
        this.payload = payload;
    }
}
