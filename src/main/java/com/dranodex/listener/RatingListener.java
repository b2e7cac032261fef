/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and a numeric rating.
 */
package com.dranodex.listener;

public interface RatingListener {
    void onStart();

    void onEnd(String success, String code, String message, int rating);
}
