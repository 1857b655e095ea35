/*
 * Callback that receives only the position of the clicked season item.
 */
package com.sr.toros.mobile.listener;

public interface SeasonSelectListener {

    void onSeasonItemClicked(int position);
}
