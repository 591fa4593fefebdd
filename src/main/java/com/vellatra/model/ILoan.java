/*
 * Read-only location record with latitude, longitude, city and address, all strings, so callers
 * parse the coordinates themselves.
 */
package com.vellatra.model;

public class ILoan {
    private String lat;
    private String lng;
    private String city;
    private String address;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
