/*
 * Holds guide entries as EpgItem objects, each with its start and end split into separate date and
 * time strings. Only getters exist, so every field reads as null or false until assigned.
 * SearchResultsModel.CatchupItem extends EpgItem and so shares all of these fields.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getEPG: the programme guide items.
 */
public class EpgProgramModel {

    private List<EpgItem> results;

    public List<EpgItem> getResults() {
        return results;
    }

    public static class EpgItem {

        private String epgId;
        private String icon;
        private String title;
        private String description;
        /**
         * Dates and times are separate Strings with no parsing here, so combining them into one
         * moment is left to the caller.
         */
        private String startDate;
        private String startTime;
        private String endDate;
        private String endTime;
        private boolean playBack;
        private boolean subscriptionStatus;
        private String catchupURL;
        /**
         * A String, unlike the int isDrm of SeriesDetailModel.EpisodeItem, so the two DRM markers
         * must be read differently.
         */
        private String isDRM;
        private String security;

        public String getEpgId() {
            return epgId;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isPlayBack() {
            return playBack;
        }

        public boolean isSubscriptionStatus() {
            return subscriptionStatus;
        }

        public String getCatchupURL() {
            return catchupURL;
        }

        public String getIsDRM() {
            return isDRM;
        }

        public String getSecurity() {
            return security;
        }
    }
}
