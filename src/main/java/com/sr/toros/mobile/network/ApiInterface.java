/*
 * Describes, as Retrofit method signatures, each HTTP request the app makes to its backend: login
 * and account changes, channel, guide, series and video listings, search, plans and payments,
 * playback analytics and plain file downloads. Retrofit builds the implementation of the interface
 * at run time. Each method then returns an unsent Call that the caller runs once, either
 * synchronously or with a callback, and must clone before running again. Every method except
 * getImages is a POST with the Client-Service and Auth-Key headers first, and every POST except
 * getLanguages carries a form body. Nothing here parses a reply; each result is a raw ResponseBody
 * that the caller must read and close.
 */
package com.sr.toros.mobile.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Posts the login credentials together with the usual device description fields. Unlike most
     * methods here it sends no platformId header. forcedLogin is typed as a String, so the exact
     * text the caller supplies is what the server receives. A null value drops the field from the
     * form entirely instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("consumerLogin")
    Call<ResponseBody> consumerLogin(@Header("Client-Service") String clientService,
                                     @Header("Auth-Key") String authKey,
                                     @Field("deviceMacAddress") String deviceMacAddress,
                                     @Field("languageKey") String languageKey,
                                     @Field("deviceSerialNumber") String deviceSerialNumber,
                                     @Field("softwareVersion") String softwareVersion,
                                     @Field("firmwareVersion") String firmwareVersion,
                                     @Field("deviceType") String deviceType,
                                     @Field("email") String email,
                                     @Field("password") String password,
                                     @Field("forcedLogin") String forcedLogin);

    /**
     * Targets the same consumerLogin path with the same headers and fields in the same order as
     * consumerLogin. The two therefore build byte-for-byte equal requests for equal arguments.
     * Whatever distinguishes a forced login reaches the server only through the forcedLogin value
     * the caller passes.
     */
    @FormUrlEncoded
    @POST("consumerLogin")
    Call<ResponseBody> consumerForceLogin(@Header("Client-Service") String clientService,
                                          @Header("Auth-Key") String authKey,
                                          @Field("deviceMacAddress") String deviceMacAddress,
                                          @Field("languageKey") String languageKey,
                                          @Field("deviceSerialNumber") String deviceSerialNumber,
                                          @Field("softwareVersion") String softwareVersion,
                                          @Field("firmwareVersion") String firmwareVersion,
                                          @Field("deviceType") String deviceType,
                                          @Field("email") String email,
                                          @Field("password") String password,
                                          @Field("forcedLogin") String forcedLogin);

    /**
     * Sends the profile values firstName, lastName and postCode, keyed by consumerKey, after the
     * device fields. platformId is a boxed Integer header: a value such as 2 goes out as the
     * header text 2, and a null leaves the header off rather than failing.
     */
    @FormUrlEncoded
    @POST("updateConsumerData")
    Call<ResponseBody> updateConsumerData(@Header("Client-Service") String clientService,
                                          @Header("Auth-Key") String authKey,
                                          @Header("platformId") Integer platformId,
                                          @Field("deviceMacAddress") String deviceMacAddress,
                                          @Field("languageKey") String languageKey,
                                          @Field("deviceSerialNumber") String deviceSerialNumber,
                                          @Field("softwareVersion") String softwareVersion,
                                          @Field("firmwareVersion") String firmwareVersion,
                                          @Field("deviceType") String deviceType,
                                          @Field("consumerKey") String consumerKey,
                                          @Field("firstName") String firstName,
                                          @Field("lastName") String lastName,
                                          @Field("postCode") String postCode);

    /**
     * Unlike the other account calls, this one has no languageKey field; the chosen language
     * travels as languageName, placed last after consumerKey. Code that fills arguments by copying
     * another method's call must not assume languageKey sits near the front here.
     */
    @FormUrlEncoded
    @POST("updateUserLanguage")
    Call<ResponseBody> updateUserLanguage(@Header("Client-Service") String clientService,
                                          @Header("Auth-Key") String authKey,
                                          @Header("platformId") Integer platformId,
                                          @Field("deviceMacAddress") String deviceMacAddress,
                                          @Field("deviceSerialNumber") String deviceSerialNumber,
                                          @Field("softwareVersion") String softwareVersion,
                                          @Field("firmwareVersion") String firmwareVersion,
                                          @Field("deviceType") String deviceType,
                                          @Field("consumerKey") String consumerKey,
                                          @Field("languageName") String languageName);

    /**
     * The Java name differs from the path, so the request goes to getChannels. Paging uses boxed
     * Integer limit and startIndex, written limit first. A null for either omits that field,
     * whereas the int paging parameters of getSeries, getVod and searchContent are always sent.
     * For example, limit 20 and startIndex 40 give limit=20 then startIndex=40 in the body.
     */
    @FormUrlEncoded
    @POST("getChannels")
    Call<ResponseBody> getChannelsByDevice(@Header("Client-Service") String clientService,
                                           @Header("Auth-Key") String authKey,
                                           @Header("platformId") Integer platformId,
                                           @Field("deviceMacAddress") String deviceMacAddress,
                                           @Field("languageKey") String languageKey,
                                           @Field("deviceSerialNumber") String deviceSerialNumber,
                                           @Field("softwareVersion") String softwareVersion,
                                           @Field("firmwareVersion") String firmwareVersion,
                                           @Field("deviceType") String deviceType,
                                           @Field("limit") Integer limit,
                                           @Field("startIndex") Integer startIndex,
                                           @Field("consumerKey") String consumerKey,
                                           @Field("userType") String userType,
                                           @Field("country") String country);

    /**
     * Requests guide data and is the only method here that sends a timezone field. The string goes
     * out exactly as the caller formats it, so the caller owns that format. No paging fields and
     * no languageKey are sent.
     */
    @FormUrlEncoded
    @POST("getEPG")
    Call<ResponseBody> getEPG(@Header("Client-Service") String clientService,
                              @Header("Auth-Key") String authKey,
                              @Header("platformId") Integer platformId,
                              @Field("deviceMacAddress") String deviceMacAddress,
                              @Field("deviceSerialNumber") String deviceSerialNumber,
                              @Field("softwareVersion") String softwareVersion,
                              @Field("firmwareVersion") String firmwareVersion,
                              @Field("deviceType") String deviceType,
                              @Field("userType") String userType,
                              @Field("consumerKey") String consumerKey,
                              @Field("country") String country,
                              @Field("timezone") String timezone);

    /**
     * eventId is a primitive int placed between firmwareVersion and consumerKey, and it is written
     * as decimal text, for example eventId=1234. This call sends no deviceType field, unlike most
     * content requests.
     */
    @FormUrlEncoded
    @POST("getEventDetails")
    Call<ResponseBody> getEventDetails(@Header("Client-Service") String clientService,
                                       @Header("Auth-Key") String authKey,
                                       @Header("platformId") Integer platformId,
                                       @Field("deviceMacAddress") String deviceMacAddress,
                                       @Field("deviceSerialNumber") String deviceSerialNumber,
                                       @Field("softwareVersion") String softwareVersion,
                                       @Field("firmwareVersion") String firmwareVersion,
                                       @Field("eventId") int eventId,
                                       @Field("consumerKey") String consumerKey,
                                       @Field("userType") String userType);

    /**
     * startIndex comes before limit here, the reverse of getVod, getVodByCategoryId,
     * getSeriesListByCategoryId and searchContent. Because both are int, a call site that copies
     * the argument order from one of those methods still compiles but sends each value under the
     * other's name. Sorting is requested through a field named resultOrder rather than order.
     */
    @FormUrlEncoded
    @POST("getSeries")
    Call<ResponseBody> getSeries(@Header("Client-Service") String clientService,
                                 @Header("Auth-Key") String authKey,
                                 @Header("platformId") Integer platformId,
                                 @Field("deviceMacAddress") String deviceMacAddress,
                                 @Field("languageKey") String languageKey,
                                 @Field("deviceSerialNumber") String deviceSerialNumber,
                                 @Field("softwareVersion") String softwareVersion,
                                 @Field("firmwareVersion") String firmwareVersion,
                                 @Field("deviceType") String deviceType,
                                 @Field("startIndex") int startIndex,
                                 @Field("limit") int limit,
                                 @Field("resultOrder") String resultOrder,
                                 @Field("userType") String userType,
                                 @Field("consumerKey") String consumerKey,
                                 @Field("country") String country);

    /**
     * Takes the same headers and fields, in the same order, as getVodByCategoryId, but posts to a
     * different path. limit and startIndex are ints, followed by an order string and then the
     * numeric categoryId before country. categoryId is a primitive, so every request carries it
     * and a caller cannot leave it out.
     */
    @FormUrlEncoded
    @POST("getSeriesListByCategoryId")
    Call<ResponseBody> getSeriesListByCategoryId(@Header("Client-Service") String clientService,
                                                 @Header("Auth-Key") String authKey,
                                                 @Header("platformId") Integer platformId,
                                                 @Field("deviceMacAddress") String deviceMacAddress,
                                                 @Field("languageKey") String languageKey,
                                                 @Field("deviceSerialNumber") String deviceSerialNumber,
                                                 @Field("softwareVersion") String softwareVersion,
                                                 @Field("firmwareVersion") String firmwareVersion,
                                                 @Field("deviceType") String deviceType,
                                                 @Field("limit") int limit,
                                                 @Field("startIndex") int startIndex,
                                                 @Field("order") String order,
                                                 @Field("userType") String userType,
                                                 @Field("consumerKey") String consumerKey,
                                                 @Field("categoryId") int categoryId,
                                                 @Field("country")String country);


    /**
     * seriesId is sent as a String, whereas eventId and categoryId elsewhere are ints, so a
     * numeric id has to be turned into text by the caller. A null seriesId drops the field, and no
     * paging fields are sent.
     */
    @FormUrlEncoded
    @POST("getSeriesDetails")
    Call<ResponseBody> getSeriesDetails(@Header("Client-Service") String clientService,
                                        @Header("Auth-Key") String authKey,
                                        @Header("platformId") Integer platformId,
                                        @Field("deviceMacAddress") String deviceMacAddress,
                                        @Field("languageKey") String languageKey,
                                        @Field("deviceSerialNumber") String deviceSerialNumber,
                                        @Field("softwareVersion") String softwareVersion,
                                        @Field("firmwareVersion") String firmwareVersion,
                                        @Field("deviceType") String deviceType,
                                        @Field("userType") String userType,
                                        @Field("consumerKey") String consumerKey,
                                        @Field("country") String country,
                                        @Field("seriesId") String seriesId);


    /**
     * Fetches a paged video listing in which limit comes before startIndex. order is free text
     * passed through unchanged. With limit 20 and startIndex 40 the body contains limit=20 and
     * then startIndex=40, right after deviceType and before order.
     */
    @FormUrlEncoded
    @POST("getVod")
    Call<ResponseBody> getVod(@Header("Client-Service") String clientService,
                              @Header("Auth-Key") String authKey,
                              @Header("platformId") Integer platformId,
                              @Field("deviceMacAddress") String deviceMacAddress,
                              @Field("languageKey") String languageKey,
                              @Field("deviceSerialNumber") String deviceSerialNumber,
                              @Field("softwareVersion") String softwareVersion,
                              @Field("firmwareVersion") String firmwareVersion,
                              @Field("deviceType") String deviceType,
                              @Field("limit") int limit,
                              @Field("startIndex") int startIndex,
                              @Field("order") String order,
                              @Field("userType") String userType,
                              @Field("consumerKey") String consumerKey,
                              @Field("country") String country);

    /**
     * Identical to getVod except for the path and the int categoryId field, which sits between
     * consumerKey and country. consumerKey and country are both Strings, so an argument shifted
     * across that boundary would still compile.
     */
    @FormUrlEncoded
    @POST("getVodByCategoryId")
    Call<ResponseBody> getVodByCategoryId(@Header("Client-Service") String clientService,
                                          @Header("Auth-Key") String authKey,
                                          @Header("platformId") Integer platformId,
                                          @Field("deviceMacAddress") String deviceMacAddress,
                                          @Field("languageKey") String languageKey,
                                          @Field("deviceSerialNumber") String deviceSerialNumber,
                                          @Field("softwareVersion") String softwareVersion,
                                          @Field("firmwareVersion") String firmwareVersion,
                                          @Field("deviceType") String deviceType,
                                          @Field("limit") int limit,
                                          @Field("startIndex") int startIndex,
                                          @Field("order") String order,
                                          @Field("userType") String userType,
                                          @Field("consumerKey") String consumerKey,
                                          @Field("categoryId") int categoryId,
                                          @Field("country") String country);

    /**
     * The query travels in searchKey and is form-encoded by Retrofit, so spaces and symbols need
     * no escaping by the caller. No languageKey is sent. Paging is int limit followed by int
     * startIndex, both always present.
     */
    @FormUrlEncoded
    @POST("searchContent")
    Call<ResponseBody> searchContent(@Header("Client-Service") String clientService,
                                     @Header("Auth-Key") String authKey,
                                     @Header("platformId") Integer platformId,
                                     @Field("deviceMacAddress") String deviceMacAddress,
                                     @Field("deviceSerialNumber") String deviceSerialNumber,
                                     @Field("softwareVersion") String softwareVersion,
                                     @Field("firmwareVersion") String firmwareVersion,
                                     @Field("deviceType") String deviceType,
                                     @Field("limit") int limit,
                                     @Field("startIndex") int startIndex,
                                     @Field("searchKey") String searchKey,
                                     @Field("userType") String userType,
                                     @Field("consumerKey") String consumerKey,
                                     @Field("country") String country);

    /**
     * priceId and packageId are ints here, while paymentRequest and paymentSuccess take fields of
     * the same names as Strings, so ids moved between these calls need converting. languageKey
     * comes first among the fields, ahead of the device values.
     */
    @FormUrlEncoded
    @POST("upgradeConsumerPlan")
    Call<ResponseBody> upgradeConsumerPlan(@Header("Client-Service") String clientService,
                                           @Header("Auth-Key") String authKey,
                                           @Header("platformId") Integer platformId,
                                           @Field("languageKey") String languageKey,
                                           @Field("deviceMacAddress") String deviceMacAddress,
                                           @Field("deviceSerialNumber") String deviceSerialNumber,
                                           @Field("softwareVersion") String softwareVersion,
                                           @Field("firmwareVersion") String firmwareVersion,
                                           @Field("consumerKey") String consumerKey,
                                           @Field("priceId") int priceId,
                                           @Field("packageId") int packageId,
                                           @Field("deviceType") String deviceType);

    /**
     * Has the smallest field set of the paged calls: the device identifiers plus int limit and
     * startIndex. It sends no consumerKey, userType, country or deviceType, so the request can be
     * built without any user values.
     */
    @FormUrlEncoded
    @POST("getUpcomingEvents")
    Call<ResponseBody> getUpcomingEvents(@Header("Client-Service") String clientService,
                                         @Header("Auth-Key") String authKey,
                                         @Header("platformId") Integer platformId,
                                         @Field("deviceMacAddress") String deviceMacAddress,
                                         @Field("deviceSerialNumber") String deviceSerialNumber,
                                         @Field("softwareVersion") String softwareVersion,
                                         @Field("firmwareVersion") String firmwareVersion,
                                         @Field("limit") int limit,
                                         @Field("startIndex") int startIndex);

    /**
     * The Java name differs from the path, so requests go to getPricing. Apart from the language
     * and device values, country is the only field that narrows the request.
     */
    @FormUrlEncoded
    @POST("getPricing")
    Call<ResponseBody> getPlans(@Header("Client-Service") String clientService,
                                @Header("Auth-Key") String authKey,
                                @Header("platformId") Integer platformId,
                                @Field("deviceMacAddress") String deviceMacAddress,
                                @Field("languageKey") String languageKey,
                                @Field("deviceSerialNumber") String deviceSerialNumber,
                                @Field("softwareVersion") String softwareVersion,
                                @Field("firmwareVersion") String firmwareVersion,
                                @Field("deviceType") String deviceType,
                                @Field("country") String country);

    @POST("getLanguages")
    Call<ResponseBody> getLanguages(@Header("Client-Service") String clientService,
                                    @Header("Auth-Key") String authKey,
                                    @Header("platformId") Integer platformId);

    /**
     * Sends plan identifiers as int priceId and packageId, along with Ds_Order, a freeDays count
     * and promoCode. freeDays is a primitive, so a value of 0 still goes out as freeDays=0 rather
     * than being omitted. Only the String fields can be dropped by passing null.
     */
    @FormUrlEncoded
    @POST("subscriptionForFreeDays")
    Call<ResponseBody> subscriptionForFreeDays(@Header("Client-Service") String clientService,
                                               @Header("Auth-Key") String authKey,
                                               @Header("platformId") Integer platformId,
                                               @Field("deviceMacAddress") String deviceMacAddress,
                                               @Field("deviceSerialNumber") String deviceSerialNumber,
                                               @Field("softwareVersion") String softwareVersion,
                                               @Field("firmwareVersion") String firmwareVersion,
                                               @Field("deviceType") String deviceType,
                                               @Field("consumerKey") String consumerKey,
                                               @Field("priceId") int priceId,
                                               @Field("packageId") int packageId,
                                               @Field("Ds_Order") String Ds_Order,
                                               @Field("freeDays") int freeDays,
                                               @Field("promoCode") String promoCode);

    /**
     * Sends a promoCode for a consumer without any plan or price ids. The server's answer arrives
     * unparsed in the ResponseBody.
     */
    @FormUrlEncoded
    @POST("getPromoCode")
    Call<ResponseBody> getPromoCode(@Header("Client-Service") String clientService,
                                    @Header("Auth-Key") String authKey,
                                    @Header("platformId") Integer platformId,
                                    @Field("deviceMacAddress") String deviceMacAddress,
                                    @Field("deviceSerialNumber") String deviceSerialNumber,
                                    @Field("softwareVersion") String softwareVersion,
                                    @Field("firmwareVersion") String firmwareVersion,
                                    @Field("deviceType") String deviceType,
                                    @Field("consumerKey") String consumerKey,
                                    @Field("promoCode") String promoCode);

    /**
     * The Java name differs from the path paymentInfoSaveBeforePurchase. Every identifier and
     * amount is a String, so the caller decides the exact text, such as decimal places in price or
     * DS_MERCHANT_AMOUNT, and Retrofit only form-encodes it. Field names go out exactly as
     * written, so DS_MERCHANT_ORDER here and Ds_Order in paymentSuccess are different keys.
     */
    @FormUrlEncoded
    @POST("paymentInfoSaveBeforePurchase")
    Call<ResponseBody> paymentRequest(@Header("Client-Service") String clientService,
                                      @Header("Auth-Key") String authKey,
                                      @Header("platformId") Integer platformId,
                                      @Field("deviceMacAddress") String deviceMacAddress,
                                      @Field("deviceSerialNumber") String deviceSerialNumber,
                                      @Field("softwareVersion") String softwareVersion,
                                      @Field("firmwareVersion") String firmwareVersion,
                                      @Field("consumerKey") String consumerKey,
                                      @Field("priceId") String priceId,
                                      @Field("packageId") String packageId,
                                      @Field("deviceType") String deviceType,
                                      @Field("email") String email,
                                      @Field("price") String price,
                                      @Field("DS_MERCHANT_AMOUNT") String DS_MERCHANT_AMOUNT,
                                      @Field("DS_MERCHANT_ORDER") String DS_MERCHANT_ORDER);

    /**
     * The widest request here. Every parameter after the platformId header is a String: the device
     * fields and consumerKey, then priceId and packageId, then a run of Ds_ prefixed fields with
     * promoCode placed after Ds_Merchant_Identifier. With so many adjacent Strings, a call that
     * shifts one argument still compiles and sends values under neighbouring names. Match each
     * argument to its annotation name rather than relying on position.
     */
    @FormUrlEncoded
    @POST("paymentSuccess")
    Call<ResponseBody> paymentSuccess(@Header("Client-Service") String clientService,
                                      @Header("Auth-Key") String authKey,
                                      @Header("platformId") Integer platformId,
                                      @Field("deviceMacAddress") String deviceMacAddress,
                                      @Field("deviceSerialNumber") String deviceSerialNumber,
                                      @Field("softwareVersion") String softwareVersion,
                                      @Field("firmwareVersion") String firmwareVersion,
                                      @Field("consumerKey") String consumerKey,
                                      @Field("priceId") String priceId,
                                      @Field("packageId") String packageId,
                                      @Field("Ds_Amount") String Ds_Amount,
                                      @Field("Ds_Order") String Ds_Order,
                                      @Field("Ds_AuthorisationCode") String Ds_AuthorisationCode,
                                      @Field("Ds_Card_Country") String Ds_Card_Country,
                                      @Field("Ds_MerchantCode") String Ds_MerchantCode,
                                      @Field("Ds_Merchant_Identifier") String Ds_Merchant_Identifier,
                                      @Field("promoCode") String promoCode,
                                      @Field("Ds_Card_Brand") String Ds_Card_Brand,
                                      @Field("Ds_ExpiryDate") String Ds_ExpiryDate,
                                      @Field("Ds_Card_Number") String Ds_Card_Number,
                                      @Field("Ds_Card_Type") String Ds_Card_Type,
                                      @Field("Ds_Merchant_Cof_Txnid") String Ds_Merchant_Cof_Txnid);

    /**
     * languageKey is the last field, after consumerKey, rather than near the front as in most
     * calls. A caller that reorders arguments by habit would send the consumer key under the wrong
     * name.
     */
    @FormUrlEncoded
    @POST("checkDeviceStatus")
    Call<ResponseBody> checkDeviceStatus(@Header("Client-Service") String clientService,
                                         @Header("Auth-Key") String authKey,
                                         @Header("platformId") Integer platformId,
                                         @Field("deviceMacAddress") String deviceMacAddress,
                                         @Field("deviceSerialNumber") String deviceSerialNumber,
                                         @Field("softwareVersion") String softwareVersion,
                                         @Field("firmwareVersion") String firmwareVersion,
                                         @Field("deviceType") String deviceType,
                                         @Field("consumerKey") String consumerKey,
                                         @Field("languageKey") String languageKey);

    /**
     * Sends no consumerKey, so the request carries only device, version and country values. The
     * installed version reaches the server only through the softwareVersion and firmwareVersion
     * text the caller fills in.
     */
    @FormUrlEncoded
    @POST("checkAppVersion")
    Call<ResponseBody> checkAppVersion(@Header("Client-Service") String clientService,
                                       @Header("Auth-Key") String authKey,
                                       @Header("platformId") Integer platformId,
                                       @Field("deviceMacAddress") String deviceMacAddress,
                                       @Field("deviceSerialNumber") String deviceSerialNumber,
                                       @Field("softwareVersion") String softwareVersion,
                                       @Field("firmwareVersion") String firmwareVersion,
                                       @Field("country") String country,
                                       @Field("deviceType") String deviceType);

    /**
     * Identifies the session by consumerKey plus the device fields, with deviceType placed last.
     */
    @FormUrlEncoded
    @POST("consumerLogout")
    Call<ResponseBody> consumerLogout(@Header("Client-Service") String clientService,
                                      @Header("Auth-Key") String authKey,
                                      @Header("platformId") Integer platformId,
                                      @Field("deviceMacAddress") String deviceMacAddress,
                                      @Field("deviceSerialNumber") String deviceSerialNumber,
                                      @Field("softwareVersion") String softwareVersion,
                                      @Field("firmwareVersion") String firmwareVersion,
                                      @Field("consumerKey") String consumerKey,
                                      @Field("deviceType") String deviceType);

    /**
     * upgradePlanId is an int and the last field. Since it is always present in the form, the
     * caller needs an actual id before building the Call.
     */
    @FormUrlEncoded
    @POST("cancelUpgradePlan")
    Call<ResponseBody> cancelUpgradePlan(@Header("Client-Service") String clientService,
                                         @Header("Auth-Key") String authKey,
                                         @Header("platformId") Integer platformId,
                                         @Field("languageKey") String languageKey,
                                         @Field("deviceMacAddress") String deviceMacAddress,
                                         @Field("deviceSerialNumber") String deviceSerialNumber,
                                         @Field("softwareVersion") String softwareVersion,
                                         @Field("firmwareVersion") String firmwareVersion,
                                         @Field("consumerKey") String consumerKey,
                                         @Field("deviceType") String deviceType,
                                         @Field("upgradePlanId") int upgradePlanId);

    /**
     * Sends oldPassword, newPassword and confirmPassword as three separate fields. Nothing here
     * compares the new and confirmation values, so any check that they match happens before this
     * call or on the server.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    Call<ResponseBody> updatePassword(@Header("Client-Service") String clientService,
                                      @Header("Auth-Key") String authKey,
                                      @Header("platformId") Integer platformId,
                                      @Field("deviceMacAddress") String deviceMacAddress,
                                      @Field("languageKey") String languageKey,
                                      @Field("deviceSerialNumber") String deviceSerialNumber,
                                      @Field("softwareVersion") String softwareVersion,
                                      @Field("firmwareVersion") String firmwareVersion,
                                      @Field("deviceType") String deviceType,
                                      @Field("consumerKey") String consumerKey,
                                      @Field("oldPassword") String oldPassword,
                                      @Field("newPassword") String newPassword,
                                      @Field("confirmPassword") String confirmPassword);

    /**
     * Takes no price or package ids, only the language, device, country and consumerKey values,
     * and sends no deviceType.
     */
    @FormUrlEncoded
    @POST("planChange")
    Call<ResponseBody> planChange(@Header("Client-Service") String clientService,
                                  @Header("Auth-Key") String authKey,
                                  @Header("platformId") Integer platformId,
                                  @Field("languageKey") String languageKey,
                                  @Field("deviceMacAddress") String deviceMacAddress,
                                  @Field("deviceSerialNumber") String deviceSerialNumber,
                                  @Field("softwareVersion") String softwareVersion,
                                  @Field("firmwareVersion") String firmwareVersion,
                                  @Field("country") String country,
                                  @Field("consumerKey") String consumerKey);

    /**
     * Sends both country and country_name, so the form carries two separate country values that
     * the caller must keep consistent. No password field is part of this request.
     */
    @FormUrlEncoded
    @POST("consumerRegistration")
    Call<ResponseBody> consumerRegistration(@Header("Client-Service") String clientService,
                                            @Header("Auth-Key") String authKey,
                                            @Header("platformId") Integer platformId,
                                            @Field("deviceMacAddress") String deviceMacAddress,
                                            @Field("languageKey") String languageKey,
                                            @Field("deviceSerialNumber") String deviceSerialNumber,
                                            @Field("softwareVersion") String softwareVersion,
                                            @Field("firmwareVersion") String firmwareVersion,
                                            @Field("email") String email,
                                            @Field("country") String country,
                                            @Field("firstName") String firstName,
                                            @Field("lastName") String lastName,
                                            @Field("postCode") String postCode,
                                            @Field("deviceType") String deviceType,
                                            @Field("country_name") String country_name);

    /**
     * The Java name differs from the path forgotPassword. Like the two login methods it omits the
     * platformId header, and it needs only the device fields plus email.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ResponseBody> resetPassword(@Header("Client-Service") String clientService,
                                     @Header("Auth-Key") String authKey,
                                     @Field("deviceMacAddress") String deviceMacAddress,
                                     @Field("languageKey") String languageKey,
                                     @Field("deviceSerialNumber") String deviceSerialNumber,
                                     @Field("softwareVersion") String softwareVersion,
                                     @Field("firmwareVersion") String firmwareVersion,
                                     @Field("deviceType") String deviceType,
                                     @Field("email") String email);

    /**
     * Sends only languageKey and the device identifiers, with no deviceType or consumerKey.
     */
    @FormUrlEncoded
    @POST("getCountries")
    Call<ResponseBody> getCountries(@Header("Client-Service") String clientService,
                                    @Header("Auth-Key") String authKey,
                                    @Header("platformId") Integer platformId,
                                    @Field("languageKey") String languageKey,
                                    @Field("deviceMacAddress") String deviceMacAddress,
                                    @Field("deviceSerialNumber") String deviceSerialNumber,
                                    @Field("softwareVersion") String softwareVersion,
                                    @Field("firmwareVersion") String firmwareVersion);

    /**
     * Takes the same headers and fields as getCountries, in the same order, and differs only in
     * its path.
     */
    @FormUrlEncoded
    @POST("getCountryNames")
    Call<ResponseBody> getCountryNames(@Header("Client-Service") String clientService,
                                    @Header("Auth-Key") String authKey,
                                    @Header("platformId") Integer platformId,
                                    @Field("languageKey") String languageKey,
                                    @Field("deviceMacAddress") String deviceMacAddress,
                                    @Field("deviceSerialNumber") String deviceSerialNumber,
                                    @Field("softwareVersion") String softwareVersion,
                                    @Field("firmwareVersion") String firmwareVersion);
    /**
     * Asks about the consumer named by consumerKey. If consumerKey is null, Retrofit drops the
     * field and the request is still sent without it.
     */
    @FormUrlEncoded
    @POST("getSubscription")
    Call<ResponseBody> getSubscription(@Header("Client-Service") String clientService,
                                       @Header("Auth-Key") String authKey,
                                       @Header("platformId") Integer platformId,
                                       @Field("deviceMacAddress") String deviceMacAddress,
                                       @Field("languageKey") String languageKey,
                                       @Field("deviceSerialNumber") String deviceSerialNumber,
                                       @Field("softwareVersion") String softwareVersion,
                                       @Field("firmwareVersion") String firmwareVersion,
                                       @Field("deviceType") String deviceType,
                                       @Field("consumerKey") String consumerKey);

    /**
     * Reports a view with just the device identifiers and videoKey. No consumer, country or
     * deviceType values are sent.
     */
    @FormUrlEncoded
    @POST("videoViews")
    Call<ResponseBody> videoViews(@Header("Client-Service") String clientService,
                                  @Header("Auth-Key") String authKey,
                                  @Header("platformId") Integer platformId,
                                  @Field("deviceMacAddress") String deviceMacAddress,
                                  @Field("deviceSerialNumber") String deviceSerialNumber,
                                  @Field("softwareVersion") String softwareVersion,
                                  @Field("firmwareVersion") String firmwareVersion,
                                  @Field("videoKey") String videoKey);

    /**
     * Sends screenWidth and screenHeight as ints, so 1080 and 1920 go out as screenWidth=1080 and
     * screenHeight=1920. videoAnalyticsEnd takes a separate videoAnalyticsKey instead of videoKey,
     * so the two calls are linked only by whatever value the caller passes there.
     */
    @FormUrlEncoded
    @POST("videoAnalyticsStart")
    Call<ResponseBody> videoAnalyticsStart(@Header("Client-Service") String clientService,
                                           @Header("Auth-Key") String authKey,
                                           @Header("platformId") Integer platformId,
                                           @Field("deviceMacAddress") String deviceMacAddress,
                                           @Field("deviceSerialNumber") String deviceSerialNumber,
                                           @Field("softwareVersion") String softwareVersion,
                                           @Field("firmwareVersion") String firmwareVersion,
                                           @Field("videoKey") String videoKey,
                                           @Field("country") String country,
                                           @Field("consumerKey") String consumerKey,
                                           @Field("userType") String userType,
                                           @Field("deviceType") String deviceType,
                                           @Field("screenWidth") int screenWidth,
                                           @Field("screenHeight") int screenHeight);

    @POST("videoAnalyticsEnd")
    @FormUrlEncoded
    Call<ResponseBody> videoAnalyticsEnd(@Header("Client-Service") String clientService,
                                         @Header("Auth-Key") String authKey,
                                         @Header("platformId") Integer platformId,
                                         @Field("deviceMacAddress") String deviceMacAddress,
                                         @Field("deviceSerialNumber") String deviceSerialNumber,
                                         @Field("softwareVersion") String softwareVersion,
                                         @Field("firmwareVersion") String firmwareVersion,
                                         @Field("videoAnalyticsKey") String videoAnalyticsKey,
                                         @Field("country") String country,
                                         @Field("consumerKey") String consumerKey,
                                         @Field("userType") String userType,
                                         @Field("deviceType") String deviceType,
                                         @Field("videoPlaybackTime") String videoPlaybackTime,
                                         @Field("screenWidth") int screenWidth,
                                         @Field("screenHeight") int screenHeight);

    /**
     * The only analytics start call with an analyticsType field, a free String passed through
     * unchanged. The epgId identifies the guide entry being reported.
     */
    @FormUrlEncoded
    @POST("epgAnalyticsStart")
    Call<ResponseBody> epgAnalyticsStart(@Header("Client-Service") String clientService,
                                         @Header("Auth-Key") String authKey,
                                         @Header("platformId") Integer platformId,
                                         @Field("deviceMacAddress") String deviceMacAddress,
                                         @Field("deviceSerialNumber") String deviceSerialNumber,
                                         @Field("softwareVersion") String softwareVersion,
                                         @Field("firmwareVersion") String firmwareVersion,
                                         @Field("epgId") String epgId,
                                         @Field("country") String country,
                                         @Field("consumerKey") String consumerKey,
                                         @Field("userType") String userType,
                                         @Field("deviceType") String deviceType,
                                         @Field("analyticsType") String analyticsType,
                                         @Field("screenWidth") int screenWidth,
                                         @Field("screenHeight") int screenHeight);

    /**
     * Mirrors videoAnalyticsEnd, with epgAnalyticsKey and epgPlaybackTime in place of the video
     * names. Every other field sits in the same order.
     */
    @POST("epgAnalyticsEnd")
    @FormUrlEncoded
    Call<ResponseBody> epgAnalyticsEnd(@Header("Client-Service") String clientService,
                                       @Header("Auth-Key") String authKey,
                                       @Header("platformId") Integer platformId,
                                       @Field("deviceMacAddress") String deviceMacAddress,
                                       @Field("deviceSerialNumber") String deviceSerialNumber,
                                       @Field("softwareVersion") String softwareVersion,
                                       @Field("firmwareVersion") String firmwareVersion,
                                       @Field("epgAnalyticsKey") String epgAnalyticsKey,
                                       @Field("country") String country,
                                       @Field("consumerKey") String consumerKey,
                                       @Field("userType") String userType,
                                       @Field("deviceType") String deviceType,
                                       @Field("epgPlaybackTime") String epgPlaybackTime,
                                       @Field("screenWidth") int screenWidth,
                                       @Field("screenHeight") int screenHeight);

    /**
     * Starts channel analytics for a channelKey and also sends programTitle. That free text is
     * form-encoded by Retrofit, so titles with spaces or accented letters need no escaping by the
     * caller.
     */
    @FormUrlEncoded
    @POST("channelAnalyticsStart")
    Call<ResponseBody> channelAnalyticsStart(@Header("Client-Service") String clientService,
                                             @Header("Auth-Key") String authKey,
                                             @Header("platformId") Integer platformId,
                                             @Field("deviceMacAddress") String deviceMacAddress,
                                             @Field("deviceSerialNumber") String deviceSerialNumber,
                                             @Field("softwareVersion") String softwareVersion,
                                             @Field("firmwareVersion") String firmwareVersion,
                                             @Field("channelKey") String channelKey,
                                             @Field("country") String country,
                                             @Field("consumerKey") String consumerKey,
                                             @Field("userType") String userType,
                                             @Field("deviceType") String deviceType,
                                             @Field("programTitle") String programTitle,
                                             @Field("screenWidth") int screenWidth,
                                             @Field("screenHeight") int screenHeight);

    /**
     * Only the annotation value reaches the server, so rename the parameter
     * freely but never the annotation string.
     */
    @POST("channelAnalyticsEnd")
    @FormUrlEncoded
    Call<ResponseBody> channelAnalyticsEnd(@Header("Client-Service") String clientService,
                                           @Header("Auth-Key") String authKey,
                                           @Header("platformId") Integer platformId,
                                           @Field("deviceMacAddress") String deviceMacAddress,
                                           @Field("deviceSerialNumber") String deviceSerialNumber,
                                           @Field("softwareVersion") String softwareVersion,
                                           @Field("firmwareVersion") String firmwareVersion,
                                           @Field("channelAnalyticsKey") String channelAnalyticsKey,
                                           @Field("country") String country,
                                           @Field("consumerKey") String consumerKey,
                                           @Field("userType") String userType,
                                           @Field("deviceType") String deviceType,
                                           @Field("channelPlaybackTime") String channelPlaybackTime,
                                           @Field("screenWidth") int screenWidth,
                                           @Field("screenHeight") int screenHeight);

    /**
     * sliderType is a String chosen by the caller. The other fields match getPromoCode's device
     * and consumer fields in the same order.
     */
    @FormUrlEncoded
    @POST("getSlider")
    Call<ResponseBody> getSlider(@Header("Client-Service") String clientService,
                                 @Header("Auth-Key") String authKey,
                                 @Header("platformId") Integer platformId,
                                 @Field("deviceMacAddress") String deviceMacAddress,
                                 @Field("deviceSerialNumber") String deviceSerialNumber,
                                 @Field("softwareVersion") String softwareVersion,
                                 @Field("firmwareVersion") String firmwareVersion,
                                 @Field("deviceType") String deviceType,
                                 @Field("consumerKey") String consumerKey,
                                 @Field("sliderType") String sliderType);

    /**
     * A plain GET whose whole target comes from fileUrl: a full URL replaces the base URL, while a
     * relative one is resolved against it. No Client-Service, Auth-Key or platformId headers are
     * declared, unlike every other method. The bytes come back as a raw ResponseBody for the
     * caller to decode and close.
     */
    @GET
    Call<ResponseBody> getImages(@Url String fileUrl);


}
