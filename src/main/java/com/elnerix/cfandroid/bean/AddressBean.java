/*
 * One delivery address: the recipient's name and phone, province, city and area, the street
 * detail, and an isdefault flag held as an int. Only id and username have setters. The other
 * fields come from the server's JSON, matched by field name, so renaming a field changes the key
 * it reads.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;

/**
 * Serializable because it travels inside PlaceBean's address list in an Intent extra.
 */
public class AddressBean implements Serializable {

    private String id;
    private String username;
    private String userphone;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private int isdefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserphone() {
        return userphone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public int getIsdefault() {
        return isdefault;
    }
}
