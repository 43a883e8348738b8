/*
 * Stand-in for the ad service that GLAds.trackEvent reports to (impressions, clicks, pauses and ends
 * of the full-screen ad). That service is not to be had here: this one only records each event it is
 * sent, in order, and prints it, so that the start and the tests can show them.
 */
package com.solsatra.glads;

import java.util.ArrayList;
import java.util.List;

final class AdTrackingService {
    static final List<TrackingEvent> events = new ArrayList<TrackingEvent>();

    private AdTrackingService() {
    }

    static void send(TrackingEvent event) {
        events.add(event);
        System.out.println("ad tracking <- event " + event.eventId + " action " + event.actionId + " reason " + event.reasonId
                + " creative " + event.creativeId + " campaign " + event.campaignId + " location " + event.locationId
                + " " + event.adType + " " + event.durationSeconds + "s " + event.extraInfo);
    }
}
