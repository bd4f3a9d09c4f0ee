/*
 * Event object that carries the link string passed to its constructor.
 */
package com.zenmetix.android.events;

public class NotificationViewedEvent {
// ------------------------------ FIELDS ------------------------------

    private String link;

// --------------------------- CONSTRUCTORS ---------------------------

    public NotificationViewedEvent(String link) {
        this.link = link;
    }
}
