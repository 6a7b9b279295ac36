/*
 * Wraps one boolean in shared preferences. LoginActivity sets it through setLogin after a
 * successful login, and isLoggedIn reads it back.
 */
package com.veltevex.appsolution.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in flag under Config.LOGGEDIN_SHARED_PREF in the Config.SHARED_PREF_NAME file.
 */
public class SessionManager {
    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // apply writes to disk in the background, but isLoggedIn sees the new value at once.
        pref.edit().putBoolean(Config.LOGGEDIN_SHARED_PREF, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        // Returns false when nothing has been stored yet.
        return pref.getBoolean(Config.LOGGEDIN_SHARED_PREF, false);
    }
}
