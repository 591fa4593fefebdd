/*
 * Read-only news item: id, title, mark, highlight, a pType code, three picture fields pic1 to
 * pic3, source and stamp. With no setters it is filled only by reflective parsing, and any field
 * absent from the parsed data stays null, so views must cope with missing pictures.
 */
package com.vellatra.model;

public class Information {
    private String id;
    private String title;
    private String mark;
    private String highLight;
    private String pType;
    private String pic1;
    private String pic2;
    private String pic3;
    private String source;
    private String stamp;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMark() {
        return mark;
    }

    public String getHighLight() {
        return highLight;
    }

    public String getpType() {
        return pType;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getSource() {
        return source;
    }

    public String getStamp() {
        return stamp;
    }
}
