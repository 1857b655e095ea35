/*
 * Holds the live channels as a list of ChannelItem, each with a name, image links, a stream URL,
 * DRM details and flags for playback and subscription. Only getters exist, so every unset field
 * reads as null or false.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getChannels: the live channels of the device.
 */
public class ChannelModel {

    /**
     * Stays null until assigned, so a caller iterating it must handle null as well as an empty
     * list.
     */
    private List<ChannelItem> results;

    public List<ChannelItem> getResults() {
        return results;
    }

    public static class ChannelItem {

        private String channelKey;
        private String channelName;
        private String channelLogo;
        private String channelThumbnail;
        private String streamingURL;
        /**
         * Kept as a String rather than a boolean, so getIsDRM hands back the raw text without
         * parsing it.
         */
        private String isDRM;
        private String drmProxyURL;
        private boolean playBack;
        private boolean subscriptionStatus;

        public String getChannelKey() {
            return channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelLogo() {
            return channelLogo;
        }

        public String getChannelThumbnail() {
            return channelThumbnail;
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

        public boolean isPlayBack() {
            return playBack;
        }

        public boolean isSubscriptionStatus() {
            return subscriptionStatus;
        }
    }
}
