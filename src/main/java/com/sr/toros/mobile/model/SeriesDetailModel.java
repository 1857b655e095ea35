/*
 * Describes a series in three parts under Results: SeriesData with a name, description and images;
 * a list of SeasonItem, each owning its episodesList; and a list of VideoDetail, each wrapping a
 * videosList. Both episode lists use the same EpisodeItem type, so an episode has the same shape
 * wherever it is listed. Every field is read only through getters and stays null, false or 0 until
 * assigned.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getSeriesDetails: a series with its seasons and episodes.
 */
public class SeriesDetailModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private List<SeasonItem> seasonsData;
        /**
         * Episodes can arrive here as well as inside seasonsData; the two lists are independent,
         * and nothing here links or deduplicates them.
         */
        private List<VideoDetail> videoDetails;
        private SeriesData seriesData;

        public List<SeasonItem> getSeasonsData() {
            return seasonsData;
        }

        public List<VideoDetail> getVideoDetails() {
            return videoDetails;
        }

        public SeriesData getSeriesData() {
            return seriesData;
        }
    }

    public static class SeriesData {

        private String seriesName;
        private String description;
        private Images images;

        public String getSeriesName() {
            return seriesName;
        }

        public String getDescription() {
            return description;
        }

        public Images getImages() {
            return images;
        }
    }

    public static class SeasonItem {

        private String seasonName;
        /**
         * Year and age restriction are Strings, so comparing or sorting on them is textual unless
         * they are parsed.
         */
        private String year;
        private String ageRestriction;
        private String description;
        private List<EpisodeItem> episodesList;

        public String getSeasonName() {
            return seasonName;
        }

        public String getYear() {
            return year;
        }

        public String getAgeRestriction() {
            return ageRestriction;
        }

        public String getDescription() {
            return description;
        }

        public List<EpisodeItem> getEpisodesList() {
            return episodesList;
        }
    }

    public static class VideoDetail {

        private List<EpisodeItem> videosList;

        public List<EpisodeItem> getVideosList() {
            return videosList;
        }
    }

    public static class EpisodeItem {

        private Images images;
        private String episodeTitle;
        private String description;
        private boolean subscriptionStatus;
        private String streamingURL;
        /**
         * An int, unlike the String isDRM of the channel and guide models; its unassigned value is
         * 0.
         */
        private int isDrm;
        private String drmProxyURL;
        /**
         * Held apart from streamingURL and drmProxyURL, and nothing here sets an order for playing
         * the two videos.
         */
        private String bumperVideoURL;
        private String episodeDate;

        public Images getImages() {
            return images;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSubscriptionStatus() {
            return subscriptionStatus;
        }

        public String getStreamingURL() {
            return streamingURL;
        }

        public int getIsDrm() {
            return isDrm;
        }

        public String getDrmProxyURL() {
            return drmProxyURL;
        }

        public String getBumperVideoURL() {
            return bumperVideoURL;
        }

        public String getEpisodeDate() {
            return episodeDate;
        }
    }
}
