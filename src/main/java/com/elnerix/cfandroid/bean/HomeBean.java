/*
 * Only a namespace for ChoicenessShopBean, one product card with an image, a name, old and current
 * prices as strings, and an int stock.
 */
package com.elnerix.cfandroid.bean;

public class HomeBean {

    public static class ChoicenessShopBean {

        private String shop_img;
        private String shop_name;
        private String shop_old_price;
        private String shop_price;
        /**
         * An int unlike the string prices, so a non-numeric value in the answer makes Gson's parse
         * fail.
         */
        private int shop_stock;

        public String getShop_img() {
            return shop_img;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_old_price() {
            return shop_old_price;
        }

        public String getShop_price() {
            return shop_price;
        }

        public int getShop_stock() {
            return shop_stock;
        }
    }
}
