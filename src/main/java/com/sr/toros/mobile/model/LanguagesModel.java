package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getLanguages: the languages the app can be shown in.
 */
public class LanguagesModel {

    /**
     * Null when absent. The getter returns this list itself.
     */
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {

        /**
         * Spelled languageKay here and in its getter. Both must keep this exact spelling together.
         */
        private String languageKay;
        private String language;

        public String getLanguageKay() {
            return languageKay;
        }

        public String getLanguage() {
            return language;
        }
    }
}
