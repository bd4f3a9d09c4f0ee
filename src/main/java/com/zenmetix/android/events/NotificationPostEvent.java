package com.zenmetix.android.events;

/**
 *
 * This event is posted when a new Notification is retrieved
 *
 */
public class NotificationPostEvent {
}
