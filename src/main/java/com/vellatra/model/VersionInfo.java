/*
 * Read-only version record: three string fields with getters only; nothing in this class assigns
 * them.
 */
package com.vellatra.model;

public class VersionInfo {
    private String version;
    private String mark;
    private String urlStr;

    public String getVersion() {
        return version;
    }

    public String getMark() {
        return mark;
    }

    public String getUrlStr() {
        return urlStr;
    }
}
