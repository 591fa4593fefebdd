/*
 * Profile of the logged-in user as parsed from the server's userInfo JSON, plus a portrait bitmap
 * attached afterwards. LoginActivity parses it through NetworkUtil, sets the portrait from the
 * downloaded pic or a default image, then hands it to UserInfo to save or update.
 */
package com.vellatra.model;

import android.graphics.Bitmap;

public class User {
    private String id;
    private String name;
    private String mobile;
    private String gender;
    private String province;
    private String city;
    private String pic;
    // 头像; transient keeps it out of Gson (it comes from pic, and the db stores it as PNG)
    private transient Bitmap portrait;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Image source that LoginActivity passes to Glide to build the portrait.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Null right after parsing; only setPortrait fills it, which LoginActivity does before storing
     * the user.
     */
    public Bitmap getPortrait() {
        return portrait;
    }

    public void setPortrait(Bitmap portrait) {
        this.portrait = portrait;
    }
}
