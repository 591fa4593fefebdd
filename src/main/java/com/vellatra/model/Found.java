/*
 * Read-only item holding a title, picture and link, filled only reflectively since it has no
 * setters.
 */
package com.vellatra.model;

public class Found {
    private String title;
    private String pic;
    private String urlStr;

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
