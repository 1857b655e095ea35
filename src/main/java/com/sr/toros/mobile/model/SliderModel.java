/*
 * The shape of a slider response. Unlike the other models, results is a bare list of SliderItem,
 * with no Results wrapper. SliderItem is Serializable, provided its Images value is too, so it can
 * travel whole as an Intent or Bundle extra.
 */
package com.sr.toros.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getSlider: the banner items shown on top of a screen.
 */
public class SliderModel {

    private List<SliderItem> results;

    public List<SliderItem> getResults() {
        return results;
    }

    public static class SliderItem implements Serializable {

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
}
