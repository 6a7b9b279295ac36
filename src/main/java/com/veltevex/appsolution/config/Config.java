package com.veltevex.appsolution.config;

public class Config {
    /**
     * A login address separate from AppConfig.URL_LOGIN.
     */
    public static final String LOGIN_URL = "https://app.example/login.php";

    //Keys for username and password
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    public static final String LOGIN_SUCCESS = "success";

    //This would be the name of our shared preferences
    public static final String SHARED_PREF_NAME = "myloginapp";

    //This would be used to store the username of current logged in user
    public static final String USERNAME_SHARED_PREF = "username";

    /**
     * Preference key for the logged-in flag, kept in the SHARED_PREF_NAME file.
     */
    public static final String LOGGEDIN_SHARED_PREF = "loggedin";
}
