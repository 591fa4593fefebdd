/*
 * Read-only group of Loan products under one kind string; the list stays null if never parsed.
 */
package com.vellatra.model;

import java.util.ArrayList;

public class ToLoan {
    private String kind;
    private ArrayList<Loan> productInfoList;

    public String getKind() {
        return kind;
    }

    public ArrayList<Loan> getProductInfoList() {
        return productInfoList;
    }
}
