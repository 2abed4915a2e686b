/*
 * Holds one app version entry (version text, update message, APK download URL and a force flag)
 * behind plain getters and setters.
 */
package com.braravex.irib.light.structures;

public class AppVersion {
    private String Version;
    private String UpdateMessage;
    private String apkUrl;
    /**
     * A boxed Boolean stays null until set, and unboxing a null getForce() into a boolean throws
     * NullPointerException.
     */
    private Boolean force;

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getUpdateMessage() {
        return UpdateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        UpdateMessage = updateMessage;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
