/*
 * Callback for a country pick, giving the clicked view, the country item and its position.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.CountriesModel;

public interface CountrySelectListener {

    void onCountryItemSelected(View view, CountriesModel.CountryItem countryItem, int position);

}
