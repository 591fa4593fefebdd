package com.vellatra.model;

import java.io.Serializable;

/**
 * 我的贷款申请 (GetMyProductList: myProInfoList); SubmitActivity shows one.
 */
public class LoanApply implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String loanOp;
    private String rate;
    private String mark;
    private String stamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLoanOp() {
        return loanOp;
    }

    public void setLoanOp(String loanOp) {
        this.loanOp = loanOp;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
