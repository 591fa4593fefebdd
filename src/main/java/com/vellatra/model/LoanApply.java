/*
 * Serializable and read-only: name, icon, loanOp, rate, mark and stamp are all strings with only
 * getters, left null when missing from the parsed data.
 */
package com.vellatra.model;

import java.io.Serializable;

/**
 * 我的贷款申请 (GetMyProductList: myProInfoList); SubmitActivity shows one.
 */
public class LoanApply implements Serializable {
    private String name;
    private String icon;
    private String loanOp;
    private String rate;
    private String mark;
    private String stamp;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLoanOp() {
        return loanOp;
    }

    public String getRate() {
        return rate;
    }

    public String getMark() {
        return mark;
    }

    public String getStamp() {
        return stamp;
    }
}
