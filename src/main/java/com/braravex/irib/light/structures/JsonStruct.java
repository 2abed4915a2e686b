/*
 * Holds a registration id, an app URL and two lists, one of Message items and one of AppVersion
 * entries, all set and read through accessors.
 */
package com.braravex.irib.light.structures;

import java.util.ArrayList;
import java.util.List;

public class JsonStruct {
    private String RegID;
    private String AppUrl;
    private List<Message> Message;
    private List<AppVersion> AppVersion;

    /**
     * Both lists start empty rather than null so callers can iterate them at once, though the
     * setters can still replace them with null.
     */
    public JsonStruct() {
        this.Message = new ArrayList<>();
        this.AppVersion = new ArrayList<>();
    }

    public String getRegId() {
        return RegID;
    }

    public void setRegId(String regId) {
        RegID = regId;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public List<Message> getMessage() {
        return Message;
    }

    public void setMessage(List<Message> message) {
        Message = message;
    }

    public List<AppVersion> getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(List<AppVersion> appVersion) {
        AppVersion = appVersion;
    }
}
