/*
 * Serializable title-and-link pair; SearchActivity receives a list of them in its topList extra
 * and shows it until a search succeeds.
 */
package com.vellatra.model;

import java.io.Serializable;

public class MainTop implements Serializable {
    private String title;
    private String urlStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }
}
