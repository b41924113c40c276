/*
 * Process-wide key-value store for user and display settings, backed by one private
 * SharedPreferences file named after the app package. init must run once with a Context before any
 * accessor, and every static getter and setter then reaches that single instance through
 * getInstance. Getters return an empty string or zero for a key that was never written. Each
 * setter writes one key through the one shared Editor and commits it at once, so the value is
 * saved when the setter returns.
 */
package com.welvonix.espayfb.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    /**
     * The single instance. It stays null until init runs, and a later init call replaces it with
     * one bound to the new Context.
     */
    private static SPHelper helper;

    /**
     * File name taken from the package name, so each app package gets its own preferences file.
     */
    private String sPrefsName;

    /**
     * Context the preferences are opened from; it is only read in the constructor.
     */
    private Context ctx;

    private SharedPreferences settings = null;
    /**
     * One Editor reused by every setter. Each put is followed by commit, so no edit is left
     * pending between calls.
     */
    private SharedPreferences.Editor editor;

    private static final String FIRST_PARAMETER = "first_parameter";
    private static final String PHONE = "phone";
    private static final String UID = "uid";
    private static final String NICKNAME = "nickname";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String CLIENT_ID = "client_id";
    private static final String VIP_TEXT = "vip_text";
    /**
     * The saved key is this literal string, not the constant's name; changing the string would
     * leave values already saved under the old key unread.
     */
    private static final String INDUSTRY_MEMBERSHIP_ID = "industry_menmbership_id";
    /**
     * Kept as a string rather than a boolean, so getIsPlus returns "" when nothing was saved.
     */
    private static final String IS_PLUS = "is_plus";
    private static final String MEMBERSHIP_TYPE = "membership_type";
    private static final String MERCHANTS_ID = "merchants_id";
    private static final String MERCHANTS_NAME = "merchants_name";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String scaleRate = "scaleRate";
    private static final String scaleRate_W = "scaleRate_W";

    /**
     * Private, so instances come only from init. It opens the file in MODE_PRIVATE and creates the
     * shared Editor up front.
     */
    private SPHelper(Context ctx) {
        this.ctx = ctx;
        sPrefsName = this.ctx.getPackageName();

        settings = this.ctx.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * Must run before any getter or setter, as the message thrown by getInstance says.
     */
    public static void init(Context context) {
        helper = new SPHelper(context);
    }

    /**
     * Throws NullPointerException instead of returning null, so a missing init fails at the first
     * accessor call.
     */
    public static SPHelper getInstance() {
        if (helper != null)
            return helper;
        else
            throw new NullPointerException("NOT INIT sphelper,please call init in app first");
    }

    public static String getFirstParameter() {
        // Returns "" when the key was never set; every other string getter follows the same rule.
        return SPHelper.getInstance().settings.getString(FIRST_PARAMETER, "");
    }

    public static void setFirstParameter(String firstParameter) {
        SPHelper.getInstance().editor.putString(FIRST_PARAMETER, firstParameter);
        // commit writes synchronously and blocks the calling thread until the file is saved; every
        // setter below does the same.
        SPHelper.getInstance().editor.commit();
    }


    public static String getPhone() {
        return SPHelper.getInstance().settings.getString(PHONE, "");
    }

    public static void setPhone(String phone) {
        SPHelper.getInstance().editor.putString(PHONE, phone);
        SPHelper.getInstance().editor.commit();
    }

    public static String getUid() {
        return SPHelper.getInstance().settings.getString(UID, "");
    }

    public static void setUid(String uid) {
        SPHelper.getInstance().editor.putString(UID, uid);
        SPHelper.getInstance().editor.commit();
    }

    public static String getNickname() {
        return SPHelper.getInstance().settings.getString(NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        SPHelper.getInstance().editor.putString(NICKNAME, nickname);
        SPHelper.getInstance().editor.commit();
    }

    public static int getScreenWidth() {
        return SPHelper.getInstance().settings.getInt(SCREEN_WIDTH, 0);
    }

    public static void setScreenWidth(int screen_width) {
        SPHelper.getInstance().editor.putInt(SCREEN_WIDTH, screen_width);
        SPHelper.getInstance().editor.commit();
    }

    public static double getScaleRate_W() {
        // Stored as a float and widened to double on return, so a saved 0.1f reads back as about
        // 0.10000000149 rather than exactly 0.1. A result of 0 means the key was never set.
        return SPHelper.getInstance().settings.getFloat(scaleRate_W, 0);
    }

    public static void setScaleRate_W(float scaleRate) {
        SPHelper.getInstance().editor.putFloat(scaleRate_W, scaleRate);
        SPHelper.getInstance().editor.commit();
    }

    public static double getScaleRate() {
        // Same float-to-double widening as getScaleRate_W, under a separate key.
        return SPHelper.getInstance().settings.getFloat(scaleRate, 0);
    }
    public static void setScaleRate(float rate) {
        SPHelper.getInstance().editor.putFloat(scaleRate, rate);
        SPHelper.getInstance().editor.commit();
    }

    public static String getUsername() {
        return SPHelper.getInstance().settings.getString(USERNAME, "");
    }

    public static void setUsername(String username) {
        SPHelper.getInstance().editor.putString(USERNAME, username);
        SPHelper.getInstance().editor.commit();
    }

    public static String getPassword() {
        return SPHelper.getInstance().settings.getString(PASSWORD, "");
    }

    public static void setPassword(String password) {
        SPHelper.getInstance().editor.putString(PASSWORD, password);
        SPHelper.getInstance().editor.commit();
    }

    public static String getClientId() {
        return SPHelper.getInstance().settings.getString(CLIENT_ID, "");
    }

    public static void setClientId(String clientId) {
        SPHelper.getInstance().editor.putString(CLIENT_ID, clientId);
        SPHelper.getInstance().editor.commit();
    }

    public static String getVipText() {
        return SPHelper.getInstance().settings.getString(VIP_TEXT, "");
    }

    public static void setVipText(String vipText) {
        SPHelper.getInstance().editor.putString(VIP_TEXT, vipText);
        SPHelper.getInstance().editor.commit();
    }

    public static String getIndustryMembershipId() {
        return SPHelper.getInstance().settings.getString(INDUSTRY_MEMBERSHIP_ID, "");
    }

    public static void setIndustryMembershipId(String industryMembershipId) {
        SPHelper.getInstance().editor.putString(INDUSTRY_MEMBERSHIP_ID, industryMembershipId);
        SPHelper.getInstance().editor.commit();
    }

    public static String getIsPlus() {
        return SPHelper.getInstance().settings.getString(IS_PLUS, "");
    }

    public static void setIsPlus(String isPlus) {
        SPHelper.getInstance().editor.putString(IS_PLUS, isPlus);
        SPHelper.getInstance().editor.commit();
    }

    public static String getMembershipType() {
        return SPHelper.getInstance().settings.getString(MEMBERSHIP_TYPE, "");
    }

    public static void setMembershipType(String membershipType) {
        SPHelper.getInstance().editor.putString(MEMBERSHIP_TYPE, membershipType);
        SPHelper.getInstance().editor.commit();
    }

    public static String getMerchantsId() {
        return SPHelper.getInstance().settings.getString(MERCHANTS_ID, "");
    }

    public static void setMerchantsId(String merchantsId) {
        SPHelper.getInstance().editor.putString(MERCHANTS_ID, merchantsId);
        SPHelper.getInstance().editor.commit();
    }

    public static String getMerchantsName() {
        return SPHelper.getInstance().settings.getString(MERCHANTS_NAME, "");
    }

    public static void setMerchantsName(String merchantsName) {
        SPHelper.getInstance().editor.putString(MERCHANTS_NAME, merchantsName);
        SPHelper.getInstance().editor.commit();
    }
}
