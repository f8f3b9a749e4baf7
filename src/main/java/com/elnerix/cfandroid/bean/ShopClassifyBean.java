/*
 * A top category with an id, a name and child categories that each carry an id, a name and an
 * image. is is a boolean with a setter, changed by code for each item. children stays null when
 * the answer has no children key.
 */
package com.elnerix.cfandroid.bean;

import java.util.List;

public class ShopClassifyBean {

    private String id;
    private String name;
    private boolean is;
    private List<ChildrenBean> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs() {
        return is;
    }

    public void setIs(boolean is) {
        this.is = is;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean {

        private String id;
        private String name;
        private String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
