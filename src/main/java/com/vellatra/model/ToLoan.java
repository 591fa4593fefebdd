package com.vellatra.model;

import java.util.ArrayList;

public class ToLoan {
    private String kind;
    private ArrayList<Loan> productInfoList;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public ArrayList<Loan> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(ArrayList<Loan> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
