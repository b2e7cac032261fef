/*
 * An event listing in which every value is text, including views, attending, the dates and the
 * coordinates. Callers parse them if they need numbers or dates.
 */
package com.dranodex.model;

public class Event {
    private String id, views, title, description, createdDate, dateTime, endDate, phone, venue, city, status, link,
            image, imageSmall, eventImage, eventImageSmall, attending, postedBy, totalEvents, featured, longitude,
            latitude;

    /**
     * All 22 arguments are positional Strings, so swapping two of them in a call still compiles.
     * Note that longitude comes before latitude here.
     */
    public Event(String id, String views, String title, String description, String createdDate, String dateTime,
                 String endDate, String phone, String venue, String city, String status, String link, String image,
                 String imageSmall, String eventImage, String eventImageSmall, String attending, String postedBy,
                 String totalEvents, String featured, String longitude, String latitude) {
        this.id = id;
        this.views = views;
        this.title = title;
        this.description = description;
        this.createdDate = createdDate;
        this.dateTime = dateTime;
        this.endDate = endDate;
        this.phone = phone;
        this.venue = venue;
        this.city = city;
        this.status = status;
        this.link = link;
        this.image = image;
        this.imageSmall = imageSmall;
        this.eventImage = eventImage;
        this.eventImageSmall = eventImageSmall;
        this.attending = attending;
        this.postedBy = postedBy;
        this.totalEvents = totalEvents;
        this.featured = featured;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getId() {
        return id;
    }

    public String getViews() {
        return views;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getVenue() {
        return venue;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getEventImage() {
        return eventImage;
    }

    public String getAttending() {
        return attending;
    }

    public String getPostedBy() {
        return postedBy;
    }

    /**
     * Each coordinate getter returns its own field, whatever order the constructor took them in.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
