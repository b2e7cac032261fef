/*
 * Callbacks onStart and onEnd, where onEnd carries only the success, code and message strings.
 */
package com.dranodex.listener;

public interface StatusListener {
    void onStart();

    void onEnd(String success, String code, String message);
}
