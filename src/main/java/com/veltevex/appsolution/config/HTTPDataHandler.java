/*
 * Shortcut for a GET through HTTPsDataHandler, using a new instance for each call.
 */
package com.veltevex.appsolution.config;

/**
 * GETs a URL and returns its body, or null when the answer is not 200 or the call fails.
 */
public class HTTPDataHandler {

    public String GetHTTPData(String urlString) {
        return new HTTPsDataHandler().makeWebServiceCall(urlString, HTTPsDataHandler.GET);
    }
}
