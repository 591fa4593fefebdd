/*
 * Mutable bank entry pairing a name with its list of RateNumber name-rate pairs; num stays null
 * until set.
 */
package com.vellatra.model;

import java.util.List;

public class RateBank {
    private String name;
    private List<RateNumber> num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RateNumber> getNum() {
        return num;
    }

    public void setNum(List<RateNumber> num) {
        this.num = num;
    }
}
