/*
 * Read-only banner item with id, title, picture and link; lacking setters, it is filled only by
 * reflective parsing.
 */
package com.vellatra.model;

public class Banner {
    private String id;
    private String title;
    private String pic;
    private String urlStr;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrlStr() {
        return urlStr;
    }
}
