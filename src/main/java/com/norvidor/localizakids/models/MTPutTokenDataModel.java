/*
 * Holds a push token, a terminal id and a tracking flag, and turns them into JSON through Gson.
 */
package com.norvidor.localizakids.models;

import com.google.gson.Gson;

public class MTPutTokenDataModel implements JsonSerializable {
    /**
     * Gson uses field names as JSON keys, so renaming these fields changes the emitted keys,
     * capitals included.
     */
    private String FirebaseToken;
    private String IdTerminal;
    private boolean trackingActivated;

    @Override
    public String serialize(){
        Gson gson = new Gson();
        // Default Gson drops null fields, so an unset token or terminal id is omitted.
        return gson.toJson(this);
    }

    public String getIdTerminal() {
        return IdTerminal;
    }

    public void setIdTerminal(String idTerminal) {
        IdTerminal = idTerminal;
    }

    public String getFirebaseToken() {
        return FirebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        FirebaseToken = firebaseToken;
    }

    public boolean isTrackingActivated() {
        return trackingActivated;
    }

    public void setTrackingActivated(boolean trackingActivated) {
        this.trackingActivated = trackingActivated;
    }
}
