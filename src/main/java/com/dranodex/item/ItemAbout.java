/*
 * Holds ten strings describing the app, which AppState.appDetails keeps once AppDetailsTask fills
 * it. The constructor's arguments map one-to-one, in order, onto the fields of the same names.
 */
package com.dranodex.item;

public class ItemAbout {
    private String name, logo, description, version, author, contact, email, website, privacyPolicy, developedBy;

    public ItemAbout(String name, String logo, String description, String version, String author, String contact,
                     String email, String website, String privacyPolicy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}
