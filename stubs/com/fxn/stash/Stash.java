// Stand-in for the key/value store library the app was built with; values live in one
// SharedPreferences file, objects are stored as JSON written by Gson (transient fields skipped).
package com.fxn.stash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Stash {

    private static SharedPreferences prefs;

    /** A ColorFilter holds a native handle and is only a cache of an int colour, so it is never stored. */
    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> cls) {
                    return ColorFilter.class.isAssignableFrom(cls);
                }
            })
            .create();

    /** Init: must be called before any other method. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(app.getPackageName() + "_store", Context.MODE_PRIVATE);
    }

    /** Puts any value as JSON. */
    public static void put(String key, Object value) {
        store().edit().putString(key, gson.toJson(value)).apply();
    }

    /** The JSON list stored under key, or a new empty list when there is none. */
    public static <T> ArrayList<T> getArrayList(String key, Class<T> cls) {
        String json = store().getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        Type type = TypeToken.getParameterized(ArrayList.class, cls).getType();
        ArrayList<T> list = gson.fromJson(json, type);
        return list != null ? list : new ArrayList<>();
    }

    public static void put(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        return store().getInt(key, 0);
    }

    public static void put(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    private static SharedPreferences store() {
        if (prefs == null) {
            throw new IllegalStateException("store not initialised: call init(context) first");
        }
        return prefs;
    }
}
