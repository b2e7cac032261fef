/*
 * A single callback that receives the tapped position and a string value.
 */
package com.dranodex.interfaces;

public interface PlayClickListener {
    void onClick(int position, String value);
}
