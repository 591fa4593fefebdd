/*
 * Read-only category entry with name, mark, level, picture and link strings; with no setters, only
 * reflective parsing can fill it.
 */
package com.vellatra.model;

public class BankClassify {
    private String name;
    private String mark;
    private String cLevel;
    private String pic;
    private String urlStr;

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getcLevel() {
        return cLevel;
    }

    public String getPic() {
        return pic;
    }

    public String getUrlStr() {
        return urlStr;
    }
}
