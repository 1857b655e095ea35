/*
 * Groups search hits into two lists under Results, catch-up programmes and videos. CatchupItem
 * adds nothing to EpgProgramModel.EpgItem, so it carries exactly the guide fields; Video is a
 * separate, smaller shape with an id, images, a title and a description.
 */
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

        /**
         * Either list may be null rather than empty when unset, so each needs its own check.
         */
        private List<CatchupItem> catchupItemList;
        private List<Video> videoList;

        public List<CatchupItem> getCatchupItemList() {
            return catchupItemList;
        }

        public List<Video> getVideoList() {
            return videoList;
        }
    }

    /**
     * A catch-up programme found; the same fields as a programme of getEPG.
     */
    public static class CatchupItem extends EpgProgramModel.EpgItem {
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
