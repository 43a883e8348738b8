/*
 * Plain holder for the ids, duration and text fields of one tracking event.
 */
package com.solsatra.glads;

class TrackingEvent {
    int eventId;
    int actionId;
    int reasonId;
    int creativeId;
    int campaignId;
    int locationId;
    int durationSeconds;
    String adType;
    String extraInfo;
}
