/*
 * Callbacks onStart and onEnd, where onEnd carries three status strings and the categories.
 */
package com.dranodex.interfaces;

import com.dranodex.model.Category;

import java.util.ArrayList;

public interface CategoryListener {
    void onStart();

    void onEnd(String success, String code, String message, ArrayList<Category> categories);
}
