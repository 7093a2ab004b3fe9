/*
 * Plain holder for one event. Every value, including the coordinates, date and time, is a String
 * stored as given with no checks, and any field left unset reads as null.
 */
package com.weltatra.likeus.ModelClass;

/**
 * One event of the events map.
 */
public class AllEvents {

    String eventId;
    String eventTitle;
    String eventInfo;
    String eventLocation;
    /**
     * Latitude and longitude are kept as text, so a caller must parse them into numbers before
     * placing them on a map. A null or blank value fails that parse.
     */
    String eventLocationLat;
    String eventLocationLng;
    String eventDate;
    String eventTime;
    String eventImage;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getEventLocationLat() {
        return eventLocationLat;
    }

    public void setEventLocationLat(String eventLocationLat) {
        this.eventLocationLat = eventLocationLat;
    }

    public String getEventLocationLng() {
        return eventLocationLng;
    }

    public void setEventLocationLng(String eventLocationLng) {
        this.eventLocationLng = eventLocationLng;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }
}
