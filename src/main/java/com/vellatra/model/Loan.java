/*
 * Serializable loan product, so a product can be passed in an Intent extra; SearchActivity parses
 * lists of it from GetProductList replies through Gson. Every field is a string with only a
 * getter, so values such as isHot or rate arrive unparsed and unset ones stay null.
 */
package com.vellatra.model;

import java.io.Serializable;

public class Loan implements Serializable {
    private String id;
    private String name;
    private String pType;
    private String urlStr;
    private String isHot;
    private String rate;
    private String loanOp;
    private String mark;
    private String icon;
    private String pKind;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getpType() {
        return pType;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getRate() {
        return rate;
    }

    public String getLoanOp() {
        return loanOp;
    }

    public String getMark() {
        return mark;
    }

    public String getIcon() {
        return icon;
    }

    public String getpKind() {
        return pKind;
    }
}
