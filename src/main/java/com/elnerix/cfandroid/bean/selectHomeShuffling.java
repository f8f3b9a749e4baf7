/*
 * The home page's data from one answer: carousel images, center images, a row of category icons
 * with names, and a list of categories by id and name. Each list has its own nested type holding
 * just the keys it uses, so only ShufflingBean and ShoptypeListBean carry ids. A list is null when
 * its key is missing from the answer, so callers check it before reading.
 */
package com.elnerix.cfandroid.bean;

import java.util.List;

public class selectHomeShuffling {

    private List<ShufflingBean> shuffling;
    private List<CenterimgBean> centerimg;
    private List<ShoptypeSevenBean> shoptypeSeven;
    private List<ShoptypeListBean> shoptypeList;

    public List<ShufflingBean> getShuffling() {
        return shuffling;
    }

    public List<CenterimgBean> getCenterimg() {
        return centerimg;
    }

    public List<ShoptypeSevenBean> getShoptypeSeven() {
        return shoptypeSeven;
    }

    public List<ShoptypeListBean> getShoptypeList() {
        return shoptypeList;
    }

    public static class ShufflingBean {

        private String id;
        private String img;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }

    public static class CenterimgBean {

        private String img;

        public String getImg() {
            return img;
        }
    }

    public static class ShoptypeSevenBean {

        private String img;
        private String name;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }
    }

    public static class ShoptypeListBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
