/*
 * Reads and writes session values in the private MY_PREFERENCES file through getters and setters.
 * Several setters are aliases that write the same key. Every write goes through putString or
 * putLong, which log the key and then apply the edit. A missing string reads as null and a missing
 * long as -1. Only the token comes from the second file.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the signed-in session: the sign-in credentials and profile, the loaded user info, the
 * login (inserted) and expiry times, and the selected channel. The API token is read from the
 * environment preferences, where sign-in stores it.
 */
public class MyPreferenceManager {
    private static final String TAG = "MyPreferenceManager";
    private static final String CREDENTIALS = "credentials";
    private static final String PROFILE = "profile";
    private static final String USER_INFO = "user_info";
    private static final String SESSION_DATA = "session_data";
    private static final String EXPIRE_TIME = "expire_time";
    private static final String INSERTED_TIME = "inserted_time";
    private static final String CHANNEL_ID = "channel_id";

    private final Context context;
    private final SharedPreferences preferences;

    public MyPreferenceManager(Context context) {
        this.context = context;
        // Every key this class writes lives in this file. The environment file is opened
        // separately, and only for reading the token.
        this.preferences = context.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return preferences;
    }

    private void putString(String key, String value, String tag) {
        // Logs only whether the key was saved or cleared, not the value. A null value counts as
        // cleared.
        Log.d(TAG, tag + ": " + key + (value == null ? " cleared" : " saved"));
        // apply() updates the in-memory copy at once and writes to disk later, so a read right
        // after this in the same process already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private void putLong(String key, long value, String tag) {
        // Unlike string writes, long writes log the value itself.
        Log.d(TAG, tag + ": " + key + " = " + value);
        preferences.edit().putLong(key, value).apply();
    }

    public String getCredentialsJson() {
        return preferences.getString(CREDENTIALS, null);
    }

    public void setCredentialsJson(String json) {
        // setCredentialsJson, saveCredentials and getAccount all go through this same credentials
        // key.
        putString(CREDENTIALS, json, "credentials");
    }

    public void saveCredentials(String json) {
        setCredentialsJson(json);
    }

    /** The stored credentials; null when nobody is signed in. */
    public String getAccount() {
        return getCredentialsJson();
    }

    public String getProfileJson() {
        return preferences.getString(PROFILE, null);
    }

    public void setProfileJson(String json) {
        putString(PROFILE, json, "profile");
    }

    public String getProfile() {
        return getProfileJson();
    }

    public void setProfile(String json) {
        setProfileJson(json);
    }

    public String getUserInfoJson() {
        return preferences.getString(USER_INFO, null);
    }

    /**
     * Writes the user info key, not the profile key. setUserProfile is only an alias for this
     * method.
     */
    public void saveProfile(String userInfoJson, String tag) {
        putString(USER_INFO, userInfoJson, tag);
    }

    public void setUserProfile(String userInfoJson, String tag) {
        saveProfile(userInfoJson, tag);
    }

    public void setSessionData(String sessionData) {
        putString(SESSION_DATA, sessionData, "session");
    }

    /**
     * Both login time setters store the inserted time, so getInsertedTime returns the most recent
     * login time.
     */
    public void saveLoginTime(long time) {
        setInsertedTime(time);
    }

    public void setLoginTime(long time) {
        setInsertedTime(time);
    }

    public long getExpireTime() {
        // -1 means no expiry has been stored.
        return preferences.getLong(EXPIRE_TIME, -1L);
    }

    /**
     * setExpiry and setTokenExpiry both forward here, so all three setters write the same key.
     */
    public void setExpireTime(long time, String tag) {
        putLong(EXPIRE_TIME, time, tag);
    }

    public void setExpiry(long time, String tag) {
        setExpireTime(time, tag);
    }

    public void setTokenExpiry(long time, String tag) {
        setExpireTime(time, tag);
    }

    public long getInsertedTime() {
        return preferences.getLong(INSERTED_TIME, -1L);
    }

    public void setInsertedTime(long time) {
        putLong(INSERTED_TIME, time, "inserted");
    }

    public long getChannelId() {
        return preferences.getLong(CHANNEL_ID, -1L);
    }

    public void setChannelId(long channelId) {
        putLong(CHANNEL_ID, channelId, "channel");
    }

    /**
     * Writes the same key as setChannelId, but lets the caller choose the log tag.
     */
    public void saveChannel(long channelId, String tag) {
        putLong(CHANNEL_ID, channelId, tag);
    }

    /** The API token that sign-in stored; null when there is none. */
    public String getUserToken() {
        // The environment file is opened again on each call rather than kept in a field.
        return context.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", Context.MODE_PRIVATE)
                .getString("token", null);
    }
}
