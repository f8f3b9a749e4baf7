/*
 * A serializable order record whose top-level fields describe the order and its recipient. shop
 * holds the line items as nested ShopBean objects, which are themselves Serializable so the whole
 * object graph can be written in one pass. Every member is a private field exposed through a
 * getter/setter pair with no logic or validation. Setters therefore accept null strings and any
 * numbers.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shop list is serialized along with the order, so it must hold a serializable List
 * implementation, or writing throws NotSerializableException.
 */
public class ObligationBean implements Serializable {
    private String userphone;

    private String address_detail;

    private String username;

    private String appuserid;

    /**
     * The status code is stored as given; no range is checked.
     */
    private int order_status;

    private int number;

    /**
     * An int flag, not a boolean, so any integer is accepted.
     */
    private int is_money;

    private String ordercode;

    private String name_of_shop;

    private String ctime;

    private String waybillcode;

    private String userid;

    /**
     * Stored as given; it is not computed from the shop items, so it can differ from the sum of
     * number times retail_price.
     */
    private double shoptotalprice;

    /**
     * Stays null until setShop is called or a deserializer fills it.
     */
    private List<ShopBean> shop;

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(String appuserid) {
        this.appuserid = appuserid;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIs_money() {
        return is_money;
    }

    public void setIs_money(int is_money) {
        this.is_money = is_money;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getName_of_shop() {
        return name_of_shop;
    }

    public void setName_of_shop(String name_of_shop) {
        this.name_of_shop = name_of_shop;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getWaybillcode() {
        return waybillcode;
    }

    public void setWaybillcode(String waybillcode) {
        this.waybillcode = waybillcode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public double getShoptotalprice() {
        return shoptotalprice;
    }

    public void setShoptotalprice(double shoptotalprice) {
        this.shoptotalprice = shoptotalprice;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this order.
     */
    public List<ShopBean> getShop() {
        return shop;
    }

    /**
     * Keeps the caller's reference rather than a copy; later edits to that list change this
     * order's items.
     */
    public void setShop(List<ShopBean> shop) {
        this.shop = shop;
    }

    /**
     * A static nested class, so it serializes without a reference to an enclosing ObligationBean;
     * an inner class would drag the outer object along.
     */
    public static class ShopBean  implements Serializable {

        /**
         * The quantity of this line item.
         */
        private int number;
        private String ordercode;
        private String shop_img;
        private String sku_name;
        private String shopid;
        private String id;
        private String shop_name;
        /**
         * A double price per unit; for example, a line of number 3 at 2.5 totals 7.5, though no
         * method here multiplies them.
         */
        private double retail_price;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public String getShop_img() {
            return shop_img;
        }

        public void setShop_img(String shop_img) {
            this.shop_img = shop_img;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public double getRetail_price() {
            return retail_price;
        }

        public void setRetail_price(double retail_price) {
            this.retail_price = retail_price;
        }
    }
}
