package com.veltevex.appsolution.config;

/**
 * Both addresses are the same, so the URL alone does not separate login from registration.
 */
public class AppConfig {
    // Server user login url
    public static String URL_LOGIN = "https://app.example/login_register_api/";

    // Server user register url
    public static String URL_REGISTER = "https://app.example/login_register_api/";
}
