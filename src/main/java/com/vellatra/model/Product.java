/*
 * Read-only picture-and-link pair filled by reflective parsing.
 */
package com.vellatra.model;

public class Product {
    private String pic;
    private String urlStr;

    public String getPic() {
        return pic;
    }

    public String getUrlStr() {
        return urlStr;
    }
}
