/*
 * A read-only tree for the series screen. SeriesModel wraps Results, which carries two lists side
 * by side: slider entries and categories. Each category (SeriesItem) holds its own list of
 * SeriesListItem entries. Nothing in this code assigns a field, so any getter may return null.
 */
package com.sr.toros.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getSeries: slider items and series categories.
 */
public class SeriesModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private List<SeriesSliderItem> sliderList;
        private List<SeriesItem> seriesList;

        public List<SeriesSliderItem> getSliderList() {
            return sliderList;
        }

        public List<SeriesItem> getSeriesList() {
            return seriesList;
        }
    }

    /**
     * Only the slider entries are Serializable, so only they can be written whole to an object
     * stream or put in a Bundle as a Serializable extra. At runtime that also needs their Images
     * value to be serializable.
     */
    public static class SeriesSliderItem implements Serializable {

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

    /**
     * Despite the name, this SeriesItem is a category holding a list of series, unlike
     * SeriesItemModel.SeriesItem, which is a single series.
     */
    public static class SeriesItem {

        private String id;
        private String categoryName;
        private List<SeriesListItem> seriesItemsList;

        public String getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<SeriesListItem> getSeriesItemsList() {
            return seriesItemsList;
        }
    }

    public static class SeriesListItem {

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
