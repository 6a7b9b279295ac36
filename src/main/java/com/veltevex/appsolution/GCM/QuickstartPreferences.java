/*
 * Holds two string keys, sentTokenToServer and registrationComplete, as shared constants.
 */
package com.veltevex.appsolution.GCM;

public class QuickstartPreferences {
	
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
