/*
 * Callbacks for a tap on a row by position, and for a list that has become empty.
 */
package com.dranodex.listener;

public interface ItemListener {
    void onItemClick(int position);

    void onListEmpty();
}
