/*
 * A serializable form record with public fields only: the money amounts are BigDecimal, the counts
 * and flags are ints, and the rest are strings.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 填写项
 *
 */
public class DeclareInfo implements Serializable {
    /**
     * A fixed ID keeps earlier serialized instances readable after compatible field changes, where
     * the default ID would be recomputed from the class shape.
     */
    public static final long serialVersionUID = 1L;

    public String id;
    public String address;
    public String applyType;
    /**
     * BigDecimal holds decimal amounts exactly, so 0.1 stays 0.1 rather than a binary
     * approximation.
     */
    public BigDecimal beforeYearMoney;
    public String ctime;
    public String education;
    public String email;
    public int familyJobNum;
    public String familyLevel;
    public String familyType;
    public int familyUserNum;
    public String firstIndustry;
    public String firstWorkPosition;
    public String idcard;
    public String industryScale;
    /**
     * Flag fields are ints, not booleans, and read as 0 until they are assigned.
     */
    public int isCertificate;
    public int isFamily;
    public int isPlaceTraining;
    public int isRegister;
    public String jobYear;
    public BigDecimal jobYearMoney;
    public String landScale;
    public String messageAddress;
    public String national;
    public String phone;
    public int placeTrainingYearNum;
    public String political;
    public String professional;
    public String qqno;
    public String secondIndustry;
    public String secondWorkPosition;
    public int status;
    public String trainingRecord;
    public String username;
    public String wechatno;
    public String category;
    public String calssCategory;
    public int serviceNum;
    public String serviceObject;
    public String sex;
    public String jobAddress;
    public String userType;
    public String photo;
}
