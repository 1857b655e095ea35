/*
 * A read-only tree for the video screen. The top object wraps Results, whose vodList holds
 * categories, and each VodCategoryItem holds its VodItem videos. VodItem is also the base class of
 * VodItemModel.VodItem, so adding or renaming a field here changes the paged category response as
 * well. Nothing in this code assigns a field.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getVod: video categories with their videos.
 */
public class VodModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private List<VodCategoryItem> vodList;

        public List<VodCategoryItem> getVodList() {
            return vodList;
        }
    }

    public static class VodCategoryItem {

        private String id;
        private String categoryName;
        private List<VodItem> videos;

        public String getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<VodItem> getVideos() {
            return videos;
        }
    }

    /**
     * Holds the playback values (the streaming, DRM proxy and bumper URLs, the video key and the
     * DRM flag) alongside the listing fields: title, description and images.
     */
    public static class VodItem {

        private String id;
        private Images images;
        private String title;
        private String description;
        /**
         * playBack and subscriptionStatus are primitives and read false when never set. isPremium
         * and isDRM are Strings that can be null. The two kinds of flag therefore need different
         * checks.
         */
        private boolean playBack;
        private String isPremium;
        private boolean subscriptionStatus;
        private String streamingURL;
        private String isDRM;
        private String drmProxyURL;
        private String videoKey;
        private String bumperVideoURL;
        private String ageRestriction;
        private String director;
        private String starring;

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

        public boolean isPlayBack() {
            return playBack;
        }

        public String getIsPremium() {
            return isPremium;
        }

        public boolean getSubscriptionStatus() {
            return subscriptionStatus;
        }

        public String getStreamingURL() {
            return streamingURL;
        }

        public String getIsDRM() {
            return isDRM;
        }

        public String getDrmProxyURL() {
            return drmProxyURL;
        }

        public String getVideoKey() {
            return videoKey;
        }

        public String getBumperVideoURL() {
            return bumperVideoURL;
        }

        public String getAgeRestriction() {
            return ageRestriction;
        }

        public String getDirector() {
            return director;
        }

        public String getStarring() {
            return starring;
        }
    }
}
