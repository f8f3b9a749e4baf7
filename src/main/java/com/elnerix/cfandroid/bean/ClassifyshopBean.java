/*
 * A product as listed under a category: its name, description, prices, category ids, stock,
 * images, video and SKU list. Prices, stock and ids are strings as received, so callers parse them
 * before doing arithmetic, while SkuListBean holds its price as a double. The class and its nested
 * SkuListBean are both Serializable, so the whole object, SKU list included, can go into an Intent
 * or Bundle. Of the outer fields, only skuList can be replaced through a setter.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;
import java.util.List;

public class ClassifyshopBean implements Serializable {

    private String id;
    private String shopName;
    private String shopDescribe;
    private String address;
    private String shopPrice;
    private String freightPrice;
    private String shopTypeName;
    private String firstTypeId;
    private String secondTypeId;
    private String stock;
    private String shopShuffling;
    private String describeImgs;
    private String shopImg;
    private String video;
    /**
     * An int flag, unlike the string fields around it.
     */
    private int isUserUpload;
    /**
     * Serializing this object also serializes the list instance, so any list passed to setSkuList
     * must itself be Serializable, as ArrayList is.
     */
    private List<SkuListBean> skuList;

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public String getAddress() {
        return address;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public String getShopTypeName() {
        return shopTypeName;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public String getSecondTypeId() {
        return secondTypeId;
    }

    public String getStock() {
        return stock;
    }

    public String getShopShuffling() {
        return shopShuffling;
    }

    public String getDescribeImgs() {
        return describeImgs;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getVideo() {
        return video;
    }

    public int getIsUserUpload() {
        return isUserUpload;
    }

    public List<SkuListBean> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuListBean> skuList) {
        this.skuList = skuList;
    }

    /**
     * Static nested, so serializing it does not drag an outer instance along with it.
     */
    public static class SkuListBean implements Serializable {

        private String name;
        private double sku_price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getSku_price() {
            return sku_price;
        }

        public void setSku_price(double sku_price) {
            this.sku_price = sku_price;
        }
    }
}
