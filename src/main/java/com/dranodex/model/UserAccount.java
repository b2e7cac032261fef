/*
 * A signed-in user's id, name, email and phone, which AppState.itemUser holds.
 */
package com.dranodex.model;

public class UserAccount {
    private String id, name, email, phone;

    public UserAccount(String id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }
}
