/*
 * Everything a product detail page reads from one answer: the evaluation count, one evaluation,
 * the product with its seller and media, and its SKUs. The outer class and all three nested types
 * are Serializable, so the whole detail can travel in an Intent or Bundle. ShopBean and EvaBean
 * use snake_case names while SkuBean uses camelCase, each matching the key it reads. Nothing here
 * has a setter except SkuBean's public isCheced field.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;
import java.util.List;

public class DetailpageBean implements Serializable {

    /**
     * A separate total count, because eva holds only a single evaluation, not a list.
     */
    private int evaCount;
    /**
     * A single object: the page carries at most one evaluation.
     */
    private EvaBean eva;
    private ShopBean shop;
    private List<SkuBean> sku;

    public int getEvaCount() {
        return evaCount;
    }

    public EvaBean getEva() {
        return eva;
    }

    public ShopBean getShop() {
        return shop;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    public static class EvaBean implements Serializable {

        private String nickname;
        private String ctime;
        private String content;
        private String content_img;
        private String head_img;

        public String getNickname() {
            return nickname;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

        public String getContent_img() {
            return content_img;
        }

        public String getHead_img() {
            return head_img;
        }
    }

    public static class ShopBean implements Serializable {

        private String id;
        private String userid;
        /**
         * The seller's name, stored next to the product's own shop_name.
         */
        private String name_of_shop;
        private String shop_img;
        private String video;
        private String shop_shuffling;
        private String shop_name;
        private String shop_price;
        private String shop_describe;
        private String address;
        private String stock;
        /**
         * Freight, like the price, is a string and must be parsed before it is added to a total.
         */
        private String freight_price;
        private String describe_imgs;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getName_of_shop() {
            return name_of_shop;
        }

        public String getShop_img() {
            return shop_img;
        }

        public String getVideo() {
            return video;
        }

        public String getShop_shuffling() {
            return shop_shuffling;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getShop_describe() {
            return shop_describe;
        }

        public String getAddress() {
            return address;
        }

        public String getStock() {
            return stock;
        }

        public String getFreight_price() {
            return freight_price;
        }

        public String getDescribe_imgs() {
            return describe_imgs;
        }
    }

    public static class SkuBean implements Serializable {

        private String id;
        private String shopid;
        private String skuName;
        private String skuPrice;
        /**
         * Public and without an accessor, so callers flip it directly for each SKU.
         */
        public boolean isCheced;

        public String getId() {
            return id;
        }

        public String getShopid() {
            return shopid;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSkuPrice() {
            return skuPrice;
        }
    }
}
