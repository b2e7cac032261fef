/*
 * Gives every caller the same process-wide default EventBus.
 */
package com.dranodex.utils;

import org.greenrobot.eventbus.EventBus;

public class GlobalBus {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
