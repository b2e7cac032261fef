/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the events.
 */
package com.dranodex.interfaces;

import com.dranodex.model.Event;

import java.util.ArrayList;

public interface EventListener {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Event> events);
}
