/*
 * Serializable bank record, so a whole Bank can be passed in an Intent extra; all thirteen fields
 * are strings. Seven of them (bankName, hotline, service, lost, bill, credit, integral) have
 * setters, while id, bankLogo, bankMark, url1Str, url2Str and showUrl have only getters, so those
 * six can be filled only reflectively, the way Gson fills objects elsewhere in this app.
 */
package com.vellatra.model;

import java.io.Serializable;

public class Bank implements Serializable {
    /**
     * Values are kept exactly as received, with no parsing or checks, and any field never set
     * stays null.
     */
    private String id;
    private String bankName;
    private String bankLogo;
    private String bankMark;
    private String hotline;
    private String service;
    private String lost;
    private String bill;
    private String credit;
    private String integral;
    private String url1Str;
    private String url2Str;
    private String showUrl;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getBankMark() {
        return bankMark;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getLost() {
        return lost;
    }

    public void setLost(String lost) {
        this.lost = lost;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getUrl1Str() {
        return url1Str;
    }

    public String getUrl2Str() {
        return url2Str;
    }

    public String getShowUrl() {
        return showUrl;
    }
}
