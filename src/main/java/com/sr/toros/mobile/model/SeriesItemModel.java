/*
 * A read-only holder for a paged series response: the top object wraps Results, which holds the
 * list of SeriesItem entries. No field is assigned anywhere in this code, so every getter may
 * return null until something populates the object.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getSeriesListByCategoryId: one page of a category's series.
 */
public class SeriesItemModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private List<SeriesItem> series;

        public List<SeriesItem> getSeries() {
            return series;
        }
    }

    public static class SeriesItem {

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
