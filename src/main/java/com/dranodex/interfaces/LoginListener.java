/*
 * Callbacks onStart and onEnd, where onEnd carries the login result, a message, the user id and
 * the name.
 */
package com.dranodex.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String success, String loginSuccess, String message, String userId, String name);
}
