/*
 * Serializable so a message can be passed in an Intent extra; every field is a read-only string,
 * so pType is compared as text such as "1", not as a number.
 */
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

    public String getpType() {
        return pType;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStamp() {
        return stamp;
    }
}
