/*
 * Keeps the app's persisted state in one private SharedPreferences file: the account and session,
 * the ride request and its prices, the onboarding flags, saved addresses and a set of driver
 * details. Each setter opens an editor, writes one or two keys and commits at once; each getter
 * reads a key with a fixed default. The two location pairs are stored as decimal strings and
 * parsed back into LatLng objects. clearRequestData resets only the ride keys, while Logout ends
 * by wiping the whole file.
 */
package com.weltatra.likeus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.android.gms.maps.model.LatLng;

public class PreferenceHelper {

    /**
     * Every instance opens the same named file, so a value written through one PreferenceHelper
     * can be read through any other in the process.
     */
    private SharedPreferences app_prefs;
    private Context context;

    /**
     * These strings are the keys on disk. Changing a value here leaves data stored under the old
     * key unreadable. Storing a different type under an existing key makes the typed getter throw
     * ClassCastException.
     */
    private final String USER_ID = "user_id";
    private final String EMAIL = "email";
    private final String PASSWORD = "password";
    private final String DEVICE_TOKEN = "device_token";
    private final String SESSION_TOKEN = "session_token";
    private final String REQUEST_ID = "request_id";
    private final String REQUEST_TIME = "request_time";
    private final String REQUEST_LATITUDE = "request_latitude";
    private final String REQUEST_LONGITUDE = "request_longitude";
    private final String LOGIN_BY = "login_by";
    private final String SOCIAL_ID = "social_id";
    private final String PAYMENT_MODE = "payment_mode";
    private final String DEFAULT_CARD = "default_card";
    private final String DEFAULT_CARD_NO = "default_card_no";
    private final String DEFAULT_CARD_TYPE = "default_card_type";
    private final String BASE_PRICE = "base_cost";
    private final String DISTANCE_PRICE = "distance_cost";
    private final String TIME_PRICE = "time_cost";
    private final String IS_TRIP_STARTED = "is_trip_started";
    private final String HOME_ADDRESS = "home_address";
    private final String WORK_ADDRESS = "work_address";
    private final String DEST_LAT = "dest_lat";
    private final String DEST_LNG = "dest_lng";
    private final String REFEREE = "is_referee";
    private final String PROMO_CODE = "promo_code";
    private final String OTP_STATE = "otp_state";
    private final String Destination = "destination";
    private final String QUESTION_STATE = "question_state";
    private final String APP_TOUR_STATE = "app_tour_state";

    /**
     * The keys from here on are plain camel-case names with no prefix. They must stay distinct
     * from the keys above: "latitude" and "longitude" are separate entries from "request_latitude"
     * and "request_longitude".
     */
    private final String firstName = "firstName";
    private final String lastName = "lastName";
    private final String driverId = "driverId";
    private final String phone = "phone";
    private final String bio = "bio";
    private final String picture = "picture";
    private final String latitude = "latitude";
    private final String longitude = "longitude";
    private final String rating = "rating";
    private final String lastTime = "lastTime";
    private final String lastDistance = "lastDistance";
    private final String carModel = "carModel";
    private final String carNumber = "carNumber";
    private final String bill = "bill";
    private final String vehicleTypeId = "vehicleTypeId";
    private final String bearing = "bearing";

    /**
     * The file name comes from Const.PREF_NAME. MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    public PreferenceHelper(Context context) {
        app_prefs = context.getSharedPreferences(Const.PREF_NAME, Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Like every setter here, this commits synchronously and ignores commit's boolean result.
     * Passing null removes the key, and getUserId then returns null.
     */
    public void putUserId(String user_id) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_ID, user_id);
        edit.commit();
    }

    public void putEmail(String email) {
        Editor edit = app_prefs.edit();
        edit.putString(EMAIL, email);
        edit.commit();
    }

    /**
     * Returns null until an email has been stored or after the key was removed.
     */
    public String getEmail() {
        return app_prefs.getString(EMAIL, null);
    }

    public void putPassword(String password) {
        Editor edit = app_prefs.edit();
        edit.putString(PASSWORD, password);
        edit.commit();
    }

    public String getPassword() {
        return app_prefs.getString(PASSWORD, null);
    }

    /**
     * The three prices are floats. Their getters return 0 when nothing is stored, so a caller
     * cannot tell an unset price from a stored zero.
     */
    public void putBasePrice(float base_cost) {
        Editor edit = app_prefs.edit();
        edit.putFloat(BASE_PRICE, base_cost);
        edit.commit();
    }

    public float getBasePrice() {
        return app_prefs.getFloat(BASE_PRICE, 0);
    }

    public void putDistancePrice(float distance_cost) {
        Editor edit = app_prefs.edit();
        edit.putFloat(DISTANCE_PRICE, distance_cost);
        edit.commit();
    }

    public float getDistancePrice() {
        return app_prefs.getFloat(DISTANCE_PRICE, 0);
    }

    public void putTimePrice(float time_cost) {
        Editor edit = app_prefs.edit();
        edit.putFloat(TIME_PRICE, time_cost);
        edit.commit();
    }

    public float getTimePrice() {
        return app_prefs.getFloat(TIME_PRICE, 0);
    }

    public void putSocialId(String social_id) {
        Editor edit = app_prefs.edit();
        edit.putString(SOCIAL_ID, social_id);
        edit.commit();
    }

    public String getSocialId() {
        return app_prefs.getString(SOCIAL_ID, null);
    }

    public String getUserId() {
        return app_prefs.getString(USER_ID, null);
    }

    public void putDeviceToken(String device_token) {
        Editor edit = app_prefs.edit();
        edit.putString(DEVICE_TOKEN, device_token);
        edit.commit();
    }

    public String getDeviceToken() {
        return app_prefs.getString(DEVICE_TOKEN, null);
    }

    public void putSessionToken(String session_token) {
        Editor edit = app_prefs.edit();
        edit.putString(SESSION_TOKEN, session_token);
        edit.commit();
    }

    public String getSessionToken() {
        return app_prefs.getString(SESSION_TOKEN, null);
    }

    /**
     * Returns false when the flag was never stored, which is also the value clearRequestData
     * writes.
     */
    public boolean getIsTripStarted() {
        return app_prefs.getBoolean(IS_TRIP_STARTED, false);
    }

    public void putIsTripStarted(boolean isTripStarted) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(IS_TRIP_STARTED, isTripStarted);
        edit.commit();
    }

    public String getHomeAddress() {
        return app_prefs.getString(HOME_ADDRESS, null);
    }

    public void putHomeAddress(String home_address) {
        Editor edit = app_prefs.edit();
        edit.putString(HOME_ADDRESS, home_address);
        edit.commit();
    }

    public String getWorkAddress() {
        return app_prefs.getString(WORK_ADDRESS, null);
    }

    public void putWorkAddress(String work_address) {
        Editor edit = app_prefs.edit();
        edit.putString(WORK_ADDRESS, work_address);
        edit.commit();
    }

    /**
     * Both coordinates go into a single commit, so the pair is written together. The argument must
     * not be null, because reading its latitude would throw NullPointerException; unlike
     * putClientDestination there is no null branch. For example, LatLng(12.5, 77.25) is stored as
     * "12.5" and "77.25".
     */
    public void putRequestLocation(LatLng request_location) {
        Editor edit = app_prefs.edit();
        edit.putString(REQUEST_LATITUDE, String.valueOf(request_location.latitude));
        edit.putString(REQUEST_LONGITUDE, String.valueOf(request_location.longitude));
        edit.commit();
    }

    /**
     * Missing keys default to "0", so a request location that was never stored comes back as
     * LatLng(0, 0) rather than null. A stored "12.5" and "77.25" parse back to LatLng(12.5,
     * 77.25).
     */
    public LatLng getRequestLocation() {
        LatLng latLng = new LatLng(0, 0);
        try {
            latLng = new LatLng(Double.parseDouble(app_prefs.getString(REQUEST_LATITUDE,
                    "0")), Double.parseDouble(app_prefs.getString(REQUEST_LONGITUDE, "0")));
        } catch (NumberFormatException e) {
            // An unparsable stored string also falls back to (0, 0), so callers always get a
            // non-null LatLng.
            latLng = new LatLng(0, 0);
        }
        return latLng;

    }

    /**
     * Writing null removes both keys, which getClientDestination reads as "no destination". A real
     * location is written as two decimal strings.
     */
    public void putClientDestination(LatLng client_destination) {
        Editor edit = app_prefs.edit();
        if (client_destination == null) {
            edit.putString(DEST_LAT, null);
            edit.putString(DEST_LNG, null);
        } else {
            edit.putString(DEST_LAT, String.valueOf(client_destination.latitude));
            edit.putString(DEST_LNG, String.valueOf(client_destination.longitude));
        }
        edit.commit();
    }

    /**
     * Unlike getRequestLocation, this returns null both when no destination is set and when the
     * stored text cannot be parsed.
     */
    public LatLng getClientDestination() {
        LatLng latLng = null;
        try {
            // Only the latitude key is checked. If the longitude key is missing, its "0" default
            // is parsed, giving a destination at longitude 0.
            if (app_prefs.getString(DEST_LAT, null) != null) {
                latLng = new LatLng(Double.parseDouble(app_prefs.getString(DEST_LAT, "0")),
                        Double.parseDouble(app_prefs.getString(DEST_LNG, "0")));
            }
        } catch (NumberFormatException e) {
            latLng = null;
        }
        return latLng;

    }

    /**
     * Stored as an int. getReferee returns 0 when the value is unset.
     */
    public void putReferee(int is_referee) {
        Editor edit = app_prefs.edit();
        edit.putInt(REFEREE, is_referee);
        edit.commit();
    }

    public int getReferee() {
        return app_prefs.getInt(REFEREE, 0);
    }

    public void putPromoCode(String promo_code) {
        Editor edit = app_prefs.edit();
        edit.putString(PROMO_CODE, promo_code);
        edit.commit();
    }

    public String getPromoCode() {
        return app_prefs.getString(PROMO_CODE, null);
    }


    /**
     * Resets the ride request in four separate commits, and leaves the account, the saved
     * addresses and the driver keys untouched.
     */
    public void clearRequestData() {

        // The request location is not removed but overwritten with the strings "0.0", which
        // getRequestLocation turns into LatLng(0, 0).
        putRequestLocation(new LatLng(0, 0));
        putIsTripStarted(false);
        // Passing null removes both destination keys and the promo key.
        putClientDestination(null);
        putPromoCode(null);

    }

    /**
     * Runs the individual resets first and then clears the entire file. Afterwards every getter
     * returns its default: null for strings, 0 for numbers and false for the OTP, question and
     * app-tour flags. This means the onboarding steps read as not done.
     */
    public void Logout() {
        clearRequestData();
        putUserId(null);
        putSessionToken(null);
        putSocialId(null);
        putClientDestination(null);
        // clear() drops every key in the file, including any written by code that does not go
        // through the setters above.
        app_prefs.edit().clear().commit();
    }

    /**
     * The three onboarding flags default to false when unset, and only Logout's clear() resets
     * them.
     */
    public boolean getOTPState() {
        return app_prefs.getBoolean(OTP_STATE, false);
    }

    public void putOTPState(boolean isOTPDone) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(OTP_STATE, isOTPDone);
        edit.commit();
    }

    public boolean getQuestionState() {
        return app_prefs.getBoolean(QUESTION_STATE, false);
    }

    public void putQuestionState(boolean isQuestionDone) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(QUESTION_STATE, isQuestionDone);
        edit.commit();
    }

    public boolean getAppTourState() {
        return app_prefs.getBoolean(APP_TOUR_STATE, false);
    }

    public void putAppTourState(boolean isAppTourDone) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(APP_TOUR_STATE, isAppTourDone);
        edit.commit();
    }

    /**
     * This is a free-form string under "destination". It is separate from the dest_lat/dest_lng
     * pair used by the LatLng destination methods.
     */
    public String getDestination() {
        return app_prefs.getString(Destination, null);
    }

    public void putDestination(String Destination_) {
        Editor edit = app_prefs.edit();
        edit.putString(Destination, Destination_);
        edit.commit();
    }


    /**
     * The setters and getters from here to the end all store raw strings, with no parsing or
     * validation, and return null when unset. Any number such as a rating, a coordinate or a
     * distance must be parsed by the caller.
     */
    public void putD_firstName(String first_name) {
        Editor edit = app_prefs.edit();
        edit.putString(firstName, first_name);
        edit.commit();
    }

    public String getD_firstName() {
        return app_prefs.getString(firstName, null);
    }

    public void putD_lastName(String last_name) {
        Editor edit = app_prefs.edit();
        edit.putString(lastName, last_name);
        edit.commit();
    }

    public String getD_lastName() {
        return app_prefs.getString(lastName, null);
    }

    public void putD_driverId(String driver_Id) {
        Editor edit = app_prefs.edit();
        edit.putString(driverId, driver_Id);
        edit.commit();
    }

    public String getD_driverId() {
        return app_prefs.getString(driverId, null);
    }

    public void putD_phone(String phone_) {
        Editor edit = app_prefs.edit();
        edit.putString(phone, phone_);
        edit.commit();
    }

    public String getD_phone() {
        return app_prefs.getString(phone, null);
    }

    public void putD_bio(String bio_) {
        Editor edit = app_prefs.edit();
        edit.putString(bio, bio_);
        edit.commit();
    }

    public String getD_bio() {
        return app_prefs.getString(bio, null);
    }

    public void putD_picture(String picture_) {
        Editor edit = app_prefs.edit();
        edit.putString(picture, picture_);
        edit.commit();
    }

    public String getD_picture() {
        return app_prefs.getString(picture, null);
    }


    /**
     * The text is stored exactly as given. A malformed coordinate is only found by whoever parses
     * it later.
     */
    public void putD_latitude(String latitude_) {
        Editor edit = app_prefs.edit();
        edit.putString(latitude, latitude_);
        edit.commit();
    }

    public String getD_latitude() {
        return app_prefs.getString(latitude, null);
    }


    public void putD_longitude(String longitude_) {
        Editor edit = app_prefs.edit();
        edit.putString(longitude, longitude_);
        edit.commit();
    }

    public String getD_longitude() {
        return app_prefs.getString(longitude, null);
    }


    public void putD_rating(String rating_) {
        Editor edit = app_prefs.edit();
        edit.putString(rating, rating_);
        edit.commit();
    }

    public String getD_rating() {
        return app_prefs.getString(rating, null);
    }


    public void putD_lastTime(String lastTime_) {
        Editor edit = app_prefs.edit();
        edit.putString(lastTime, lastTime_);
        edit.commit();
    }

    public String getD_lastTime() {
        return app_prefs.getString(lastTime, null);
    }


    public void putD_lastDistance(String lastDistance_) {
        Editor edit = app_prefs.edit();
        edit.putString(lastDistance, lastDistance_);
        edit.commit();
    }

    public String getD_lastDistance() {
        return app_prefs.getString(lastDistance, null);
    }


    public void putD_carModel(String carModel_) {
        Editor edit = app_prefs.edit();
        edit.putString(carModel, carModel_);
        edit.commit();
    }

    public String getD_carModel() {
        return app_prefs.getString(carModel, null);
    }


    public void putD_carNumber(String carNumber_) {
        Editor edit = app_prefs.edit();
        edit.putString(carNumber, carNumber_);
        edit.commit();
    }

    public String getD_carNumber() {
        return app_prefs.getString(carNumber, null);
    }


    public void putD_vehicleTypeId(String vehicleTypeId_) {
        Editor edit = app_prefs.edit();
        edit.putString(vehicleTypeId, vehicleTypeId_);
        edit.commit();
    }

    public String getD_vehicleTypeId() {
        return app_prefs.getString(vehicleTypeId, null);
    }


    /**
     * Like the other string fields, the bearing is kept as text, and callers convert it to a
     * number themselves.
     */
    public void putD_bearing(String bearing_) {
        Editor edit = app_prefs.edit();
        edit.putString(bearing, bearing_);
        edit.commit();
    }

    public String getD_bearing() {
        return app_prefs.getString(bearing, null);
    }


}
