/*
 * Shared string constants in three groups: intent extra keys, item-type values, and
 * redirect-source values that tell sign-in or sign-up which screen opened it. Every value in a
 * group is a distinct string, so a receiver can tell them apart with string equality.
 */
package com.sr.toros.mobile.constants;

/**
 * Intent extra keys, playback item types and sign-in/sign-up redirect sources shared by the screens.
 */
public class AppConstants {

    /**
     * Key names for intent extras; the key strings match their constant names.
     */
    public static final String INTENT_ITEM_TYPE = "INTENT_ITEM_TYPE";
    public static final String INTENT_ITEM = "INTENT_ITEM";

    /**
     * Item-type values; each one is distinct, so a receiver can branch on the exact string.
     */
    public static final String ITEM_TYPE_VOD = "itemTypeVod";
    public static final String ITEM_TYPE_VOD_SEARCH = "itemTypeVodSearch";
    public static final String ITEM_TYPE_EPG = "itemTypeEpg";
    public static final String ITEM_TYPE_EPG_SEARCH = "itemTypeEpgSearch";
    public static final String ITEM_TYPE_EVENT = "itemTypeEvent";
    public static final String ITEM_TYPE_SERIES_EPISODE = "itemTypeSeriesEpisode";
    public static final String ITEM_TYPE_CHANNEL = "itemTypeChannel";
    public static final String ITEM_TYPE_SETTINGS = "itemTypeSettings";
    public static final String ITEM_TYPE_SIGN_IN = "itemTypeSignIn";
    public static final String ITEM_TYPE_HOME = "itemTypeHome";
    public static final String ITEM_TYPE_MY_ACCOUNT = "itemTypeMyAccount";
    public static final String ITEM_TYPE_EVENT_GO_LIVE = "itemTypeEventGoLive";

    /**
     * Sign-in sources sent under the "SIGN_IN_FROM" extra, as LiveTVFragment does with the HOME
     * and LIVE_FRAGMENT values.
     */
    public static final String REDIRECT_TO_SIGN_IN_FROM_HOME = "signInFromHome";
    public static final String REDIRECT_TO_SIGN_IN_FROM_CHOOSE_PLAN = "signInFromChoosePlan";
    public static final String REDIRECT_TO_SIGN_IN_FROM_COUPON_CODE = "signInFromCouponCode";
    public static final String REDIRECT_TO_SIGN_IN_FROM_SIGN_UP = "signInFromSignUp";
    public static final String REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT = "signInFromVodFragment";
    public static final String REDIRECT_TO_SIGN_IN_FROM_LIVE_FRAGMENT = "signInFromLiveFragment";
    public static final String REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT = "signInFromSearchFragment";
    public static final String REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS = "signInFromEventDetails";

    /**
     * Sign-up sources, kept apart from the sign-in group by their "signUp" prefix.
     */
    public static final String REDIRECT_TO_SIGN_UP_FROM_CHOOSE_PLAN = "signUpFromChoosePlan";
    public static final String REDIRECT_TO_SIGN_UP_FROM_COUPON_CODE = "signUpFromCouponCode";
    public static final String REDIRECT_TO_SIGN_UP_FROM_SIGN_IN = "signUpFromSignIn";
}
