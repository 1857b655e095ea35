package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of searchContent: matching catch-up programmes and videos.
 */
public class SearchResultsModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private List<CatchupItem> catchupItemList;
        private List<Video> videoList;

        public List<CatchupItem> getCatchupItemList() {
            return catchupItemList;
        }

        public List<Video> getVideoList() {
            return videoList;
        }
    }

    public static class CatchupItem {

        private String epgId;
        private String icon;
        private String title;
        private String description;
        private String startDate;
        private String startTime;
        private String endDate;
        private String endTime;
        private boolean playBack;
        private boolean subscriptionStatus;
        private String catchupURL;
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

    public static class Video {

        private String id;
        private Images images;
        private String title;
        private String description;

        public String getId() {
            return id;
        }

        public Images getImages() {
            return images;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
