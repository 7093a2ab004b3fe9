/*
 * Holds app-wide mutable state as public static fields that any class can read or write without an
 * instance: session ids and tokens, profile strings, option lists, two bitmaps and a list of
 * profile models. Most strings start empty, but LOGINNAME and both bitmaps start null, so code
 * reading them must allow for null.
 */
package com.weltatra.likeus.globalclass;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltatra.likeus.ModelClass.GetProfileModel;
import com.weltatra.likeus.session.SessionManager;

import java.util.ArrayList;

public class GlobalData {
    public static String USERNAME = "";
    public static String lat = "";
    public static String lng = "";
    public static String USERID = "";
    public static String SIGNUPTOKEN = "";
    public static String LOGINUSERID = "";
    public static String LOGINTOKEN = "";
    public static String DEVICETOKEN = "";
    public static String DEVICETYPE = "";
    public static String LOGINBY = "";
    public static String EMAIL = "";
    public static String GENDER = "";
    public static String SlideBook = "";
    public static String SlideMusic = "";
    public static String SlideFit = "";
    public static String SlideCook = "";
    /**
     * These lists start empty and are shared by every caller. Nothing here clears them, so they
     * keep their contents for as long as the class stays loaded.
     */
    public static ArrayList<String> Industry = new ArrayList<>();
    public static ArrayList<String> HighestQuali = new ArrayList<>();
    public static ArrayList<String> Income = new ArrayList<>();
    public static ArrayList<String> Experience = new ArrayList<>();
    public static String LOGINEMAIL = "";
    public static String LOGINNAME;
    public static Bitmap bitmapKitchen;
    public static Bitmap bitmapchef;
    public static ArrayList<GetProfileModel> getProfileModelsList = new ArrayList<GetProfileModel>();
    public static String SuggestId = "";
    Context context;
    SessionManager sessionManager;
    String id;
    String token;
}
