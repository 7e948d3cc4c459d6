/*
 * Keeps app settings in the default SharedPreferences through static accessors, and each write is
 * committed at once. A static initializer fills the shared sPref before any accessor can run, and
 * every getter and setter reads or writes that one store. Favorite recipe ids live under one key
 * as a JSON array string. getFavorites parses that string, while addFavorite and removeFavorite
 * edit the parsed list and write the whole array back.
 */
package com.alsatra.content;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsatra.App;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Preference {

    public static class Keys {
        public static final String GCM_TOKEN = "gcm_token";
        public static final String FAVORITES = "favorites";


    }

    private static SharedPreferences sPref;

    private static Preference sInstance;

    static {
        // Runs at class load so sPref is set before any static getter or setter, since none of
        // them check it.
        getInstance();
    }

    public static Preference getInstance() {
        if (sInstance == null) {
            sInstance = new Preference();
            sPref = PreferenceManager
                    .getDefaultSharedPreferences(App.getInstance()
                            .getApplicationContext());
            sPref.edit().commit();
        }
        return sInstance;
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor edit = sPref.edit();
        edit.putString(key, value);
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        edit.commit();
    }

    public static void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor edit = sPref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String getString(String key, String defValue) {
        return sPref.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sPref.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor edit = sPref.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static float getFloat(String key, float defValue) {
        return sPref.getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sPref.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPref.getBoolean(key, defValue);
    }

    public static String getGcmToken() {
        // With the null default, a null result means no token has been stored yet.
        return getString(Keys.GCM_TOKEN, null);
    }

    public static void setGcmToken(String token) {
        setString(Keys.GCM_TOKEN, token);
    }

    public static void addFavorite(String recipeId) {
        List<String> favs = getFavorites();
        // The check keeps ids unique: adding "7" to ["7"] leaves the list unchanged and writes
        // nothing.
        if (!favs.contains(recipeId)) {
            favs.add(recipeId);
            setString(Keys.FAVORITES, new Gson().toJson(favs));
        }
    }

    public static void removeFavorite(String recipeId) {
        List<String> favs = getFavorites();
        if (favs.contains(recipeId)) {
            favs.remove(recipeId);
            setString(Keys.FAVORITES, new Gson().toJson(favs));
        }
    }

    public static List<String> getFavorites() {
        // The anonymous TypeToken subclass keeps the ArrayList<String> type, which erasure would
        // otherwise lose.
        Type listType = new TypeToken<ArrayList<String>>() { }.getType();
        List<String> favs = new Gson().fromJson(
                getString(Keys.FAVORITES, "[]"), listType);
        // Drops null entries, so ["3",null] becomes ["3"]. The returned list is newly parsed and
        // mutable, and changes to it are not stored until written back with setString.
        favs.removeAll(Collections.singleton(null));
        return favs;
    }


}
