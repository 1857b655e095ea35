/*
 * Describes one event and its series: Results pairs the event's own EventData with a list of
 * SeriesEventItem for the series' events. Both types repeat the title, description, location,
 * date, time, timezone, duration and URL fields, but only SeriesEventItem has an id and a
 * streamingURL. Each carries its pictures as the shared Images type. All fields are read through
 * getters alone and stay null or false until assigned.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getEventDetails: an event and the other events of its series.
 */
public class EventDetailModel {

    /**
     * Null until assigned, so getResults().getEventData() throws NullPointerException if results
     * was never filled.
     */
    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private EventData eventData;
        /**
         * May be null rather than empty if the series list was never filled, so iterating it needs
         * a null check.
         */
        private List<SeriesEventItem> seriesEventItemList;

        public EventData getEventData() {
            return eventData;
        }

        public List<SeriesEventItem> getSeriesEventItemList() {
            return seriesEventItemList;
        }
    }

    /**
     * Unlike SeriesEventItem, it has an eventSeriesTitle but no id or streamingURL.
     */
    public static class EventData {

        private String eventSeriesTitle;
        private String eventTitle;
        private String description;
        private String eventLocation;
        /**
         * Date, time, timezone and duration are raw Strings; no parsing or timezone conversion
         * happens here.
         */
        private String eventDate;
        private String eventTime;
        private String timezone;
        private String eventDuration;
        private String eventURL;
        private boolean subscriptionStatus;
        private Images images;

        public String getEventSeriesTitle() {
            return eventSeriesTitle;
        }

        public String getEventTitle() {
            return eventTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getEventLocation() {
            return eventLocation;
        }

        public String getEventDate() {
            return eventDate;
        }

        public String getEventTime() {
            return eventTime;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getEventDuration() {
            return eventDuration;
        }

        public String getEventURL() {
            return eventURL;
        }

        /**
         * Named with get rather than is, unlike the same flag on SeriesEventItem, so callers must
         * use the matching name on each type.
         */
        public boolean getSubscriptionStatus() {
            return subscriptionStatus;
        }

        public Images getImages() {
            return images;
        }
    }

    public static class SeriesEventItem {

        private String id;
        private String eventTitle;
        private String description;
        private String eventLocation;
        private String eventDate;
        private String eventTime;
        private String timezone;
        private String eventDuration;
        private String eventURL;
        private String streamingURL;
        private boolean subscriptionStatus;
        /**
         * Named seriesItemImages, not images as in EventData, though both hold the same Images
         * type.
         */
        private Images seriesItemImages;

        public String getId() {
            return id;
        }

        public String getEventTitle() {
            return eventTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getEventLocation() {
            return eventLocation;
        }

        public String getEventDate() {
            return eventDate;
        }

        public String getEventTime() {
            return eventTime;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getEventDuration() {
            return eventDuration;
        }

        public String getEventURL() {
            return eventURL;
        }

        public String getStreamingURL() {
            return streamingURL;
        }

        public boolean isSubscriptionStatus() {
            return subscriptionStatus;
        }

        public Images getSeriesItemImages() {
            return seriesItemImages;
        }
    }
}
