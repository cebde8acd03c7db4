package com.talrovo.cordova.usecases;

public class Constants {

    /** Sent when the action's arguments are missing or not of the expected type. */
    public static final String ERROR_READING_JSON = "Error reading JSON";

    /** Sent when the answer cannot be written as JSON. */
    public static final String ERROR_CREATING_JSON = "Error creating JSON";
}
