/*
 * Wraps a list of CountryItem entries that carry only a country name; the list and each name stay
 * null until assigned.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getCountries / getCountryNames: the countries served.
 */
public class CountriesModel {

    private List<CountryItem> countryItems;

    public List<CountryItem> getCountryItems() {
        return countryItems;
    }

    public static class CountryItem {

        private String countryName;

        public String getCountryName() {
            return countryName;
        }
    }
}
