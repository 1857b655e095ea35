package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getVodByCategoryId: one page of a category's videos.
 */
public class VodItemModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        /**
         * Each element is also a VodModel.VodItem, so it can go wherever a video of getVod's rows
         * does.
         */
        private List<VodItem> videos;

        public List<VodItem> getVideos() {
            return videos;
        }
    }

    /**
     * A video of the page; the same fields as a video of getVod's rows.
     */
    public static class VodItem extends VodModel.VodItem {
    }
}
