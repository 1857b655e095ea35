/*
 * A read-only tree for the events screen. The top object wraps Results, which holds a slider list
 * and an upcoming-events list side by side, and only the slider entries are Serializable. No field
 * is assigned in this code, so every getter may return null.
 */
package com.sr.toros.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getUpcomingEvents: slider events and the upcoming events list.
 */
public class UpcomingEventsModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private List<EventSliderItem> sliderList;
        private List<UpcomingEventItem> upcomingEventsList;

        public List<EventSliderItem> getSliderList() {
            return sliderList;
        }

        public List<UpcomingEventItem> getUpcomingEventsList() {
            return upcomingEventsList;
        }
    }

    public static class EventSliderItem implements Serializable {

        private String id;
        private String title;
        private Images images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Images getImages() {
            return images;
        }
    }

    public static class UpcomingEventItem {

        private String id;
        private String eventTitle;
        private String eventLocation;
        /**
         * Date, time and timezone are separate Strings, and nothing here combines them.
         * CommonUtil.getMillisFromDate(dateTime, timezoneId) takes one joined date-time string
         * plus a zone ID. It returns 0 if the text does not parse.
         */
        private String eventDate;
        private String eventTime;
        private String timezone;

        public String getId() {
            return id;
        }

        public String getEventTitle() {
            return eventTitle;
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
    }
}
