/*
 * Stores and reads app strings in one private SharedPreferences file named "Binder". Each setter
 * writes one key with apply(), and each getter reads one key with "" as the default. The caller
 * passes the key, so a method's name does not decide which entry it touches; ProfileNew, for
 * example, reads the user id under "SignUserId". The class holds no fields, so separate instances
 * see the same values.
 */
package com.weltatra.likeus.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager
{
    /**
     * Generic setter. It writes to the same file as every named setter below, so a value stored
     * here can be read by any getter given the same key.
     */
    public void setPreferences(Context context, String key, String value) {
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background. A
        // getter called right after sees the new value, but this call reports no disk failure.
        edit.apply();
    }

    /**
     * Returns "" for a key that was never stored, so callers can test the result with
     * TextUtils.isEmpty alone.
     */
    public String getPreferences(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }
//----------------------------SIGN USER ID-----------------------------------
    public void setSignUserId(Context context, String key, String value) {
        // Stores the id that getSignUserId reads back.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * ProfileNew reads this with the key "SignUserId" and puts it in the id parameter of the
     * profile request.
     */
    public String getSignUserId(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }
//----------------------------SIGN USER TOKEN-----------------------------------
    public void setSignUserToken(Context context, String key, String value) {
        // Stores the token that getSignUserToken reads back.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * ProfileNew reads this with the key "SignUserToken" for the token parameter of the same
     * request. An empty result still goes out in the URL.
     */
    public String getSignUserToken(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }
//----------------------------SIGN USER NAME-----------------------------------
    public void setSignUserName(Context context, String key, String value) {
        // Stores the user name as a single string under the caller's key.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Gives "" until setSignUserName has stored a value under the same key.
     */
    public String getSignUserName(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //----------------------------SIGN USER PICS-----------------------------------
    public void setSignUserPics(Context context, String key, String value) {
        // Stores whatever single string the caller passes for pictures; the value is not parsed
        // here.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Returns the stored string unchanged, or "" if nothing was stored.
     */
    public String getSignUserPics(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //----------------------------SIGN EMAIL-----------------------------------
    public void setSignEmail(Context context, String key, String value) {
        // Stores the email as given; no format check happens here.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Returns "" when no email was stored under the key.
     */
    public String getSignEmail(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //----------------------------SIGN GENDER-----------------------------------
    public void setSignGender(Context context, String key, String value) {
        // Stores gender as free text; the allowed values are not enforced here.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Returns "" until a value is stored under the key.
     */
    public String getSignGender(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //----------------------------LATITUDE-----------------------------------
    public void setLat(Context context, String key, String value) {
        // Latitude is kept as text, so a caller needing a number must parse it.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * An unset key gives "", which Double.parseDouble would reject with NumberFormatException.
     */
    public String getLat(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //---------------------------LONGITUDE-----------------------------------
    public void setLng(Context context, String key, String value) {
        // Longitude is stored as text, like latitude.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Returns "" when unset; parse it with the same care as getLat.
     */
    public String getLng(Context context, String key) {
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //----------------------------DEVICE TOKEN--------------------------------
    public void setDeviceToken(Context context,String key,String value){
        // Stores the device token under the caller's key, replacing any earlier value.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }
    /**
     * Returns "" if no device token has been stored yet.
     */
    public String getDeviceToken(Context context,String key){
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    //-----------------------------------SLIDER-------------------------
    //----------------------------------BOOK---------------------------------------
    public void setSlidebook(Context context,String key,String value){
        // The four interest setters store text values that ProfileNew reads back under
        // "Slidebook", "Slidecook", "Slidefit" and "Slidemusic".
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }
    /**
     * ProfileNew shows this in the books field only when non-empty.
     */
    public String getSlidebook(Context context,String key){
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }
    //----------------------------------COOK---------------------------------------
    public void setSlidecook(Context context,String key,String value){
        // Stores the cooking value that ProfileNew shows and also logs.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }
    /**
     * ProfileNew logs this value with the tag "Get Slidecook" before applying it to the cooking
     * field.
     */
    public String getSlidecook(Context context,String key){
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }
    //----------------------------------FITNESS--------------------------------------
    public void setSlidefit(Context context,String key,String value){
        // Stores the fitness value shown in ProfileNew's fitness field.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }
    /**
     * Its "" default leaves ProfileNew's fitness view unchanged until the reply arrives.
     */
    public String getSlidefit(Context context,String key){
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }
    //---------------------------------MUSIC------------------------------------------
    public void setSlidemusic(Context context,String key,String value){
        // Stores the music value, the last of the four interest entries.
        SharedPreferences p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        edit.apply();
    }
    /**
     * ProfileNew applies this to the music field only when non-empty; the server's fourth slider
     * entry later replaces it.
     */
    public String getSlidemusic(Context context,String key){
        SharedPreferences p;
        p = context.getSharedPreferences("Binder", Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

}
