/*
 * Mutable name-and-rate pair held in RateBank.num; rate is a string, so callers parse it
 * themselves.
 */
package com.vellatra.model;

public class RateNumber {
    private String name;
    private String rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
