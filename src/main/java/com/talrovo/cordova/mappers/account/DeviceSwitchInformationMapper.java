/*
 * Converts an SDK device switch record into a JSONObject, passing null through as null and copying
 * the remaining-changes count, the assigned device name and the days until the next change.
 */
package com.talrovo.cordova.mappers.account;

import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSwitchInformationMapper {

    public static JSONObject toJson(DeviceSwitchInformation deviceSwitchInformation) throws JSONException {
        if(deviceSwitchInformation == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("remainingChanges", deviceSwitchInformation.getRemainingChanges());
        jsonObject.put("assignDeviceName", deviceSwitchInformation.getAssignedDeviceName());
        jsonObject.put("nextChangeAvailableInDays", deviceSwitchInformation.getNextChangeAvailableInDays());
        // The idToken key is written only for a non-null, non-empty token, so callers see it
        // missing rather than blank.
        if(deviceSwitchInformation.getIdToken()!= null && !deviceSwitchInformation.getIdToken().isEmpty()) {
            jsonObject.put("idToken", deviceSwitchInformation.getIdToken());
        }
        return jsonObject;

    }
}
