/*
 * An order being placed: the addresses to choose from, the freight, real and total amounts, an
 * order code, and the goods grouped by seller. The nested ShopListBean holds one seller's group
 * and its nested ShopBean holds one item. All of them, and AddressBean too, are Serializable, so
 * the whole object, lists included, can go into an Intent. Every amount, count and SKU here is a
 * string.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;
import java.util.List;

public class PlaceBean implements Serializable {

    /**
     * A list, so the user's several addresses arrive together.
     */
    private List<AddressBean> address;
    private String freight_price;
    private String real_price;
    private String shoptotalmoney;
    private String ordercode;
    /**
     * One entry per seller, each with its own list of items.
     */
    private List<ShopListBean> shopList;

    public List<AddressBean> getAddress() {
        return address;
    }

    public String getFreight_price() {
        return freight_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getShoptotalmoney() {
        return shoptotalmoney;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    public static class ShopListBean implements Serializable {

        private String name_of_shop;
        private List<ShopBean> shop;

        public String getName_of_shop() {
            return name_of_shop;
        }

        public List<ShopBean> getShop() {
            return shop;
        }

        /**
         * Distinct from bean.ShopBean; inside PlaceBean, the short name refers to this nested
         * type.
         */
        public static class ShopBean implements Serializable {

            private String shop_img;
            private String shop_name;
            /**
             * A string count, not an int as in the cart's Shop.
             */
            private String number;
            private String sku;

            public String getShop_img() {
                return shop_img;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getNumber() {
                return number;
            }

            public String getSku() {
                return sku;
            }
        }
    }
}
