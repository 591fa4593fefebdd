package com.vellatra.model;

import java.io.Serializable;

/**
 * 消息 (GetMessageList: messageInfoList); pType "1" opens urlStr, else InformationActivity shows title, content, stamp.
 */
public class Msg implements Serializable {
    private String id;
    private String pType;
    private String urlStr;
    private String title;
    private String content;
    private String stamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
