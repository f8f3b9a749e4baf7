/*
 * Cart contents grouped by seller: each group holds the seller's name and its Shop items. Both
 * levels carry their own public isChecked flag, and nothing here links them, so code that ticks a
 * group must tick its items itself. number is the only item field with a setter, so quantity
 * changes are written into the bean in place. retail_price is a string and must be parsed before
 * it is multiplied by number.
 */
package com.elnerix.cfandroid.bean;

import java.util.List;

/**
 * One seller's group in the cart. isChecked is the client's own selection state, read both as the
 * field and through isChecked().
 */
public class ShopBean {

    public boolean isChecked;
    private String name_of_shop;
    private List<Shop> shop;

    public boolean isChecked() {
        return isChecked;
    }

    public String getName_of_shop() {
        return name_of_shop;
    }

    public List<Shop> getShop() {
        return shop;
    }

    public static class Shop {

        public boolean isChecked;
        private String id;
        private String shopid;
        private String shop_img;
        private String shop_name;
        private String retail_price;
        /**
         * The quantity, an int that setNumber overwrites.
         */
        private int number;

        public boolean isChecked() {
            return isChecked;
        }

        public String getId() {
            return id;
        }

        public String getShopid() {
            return shopid;
        }

        public String getShop_img() {
            return shop_img;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
