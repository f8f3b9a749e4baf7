/*
 * A page of text reviews wrapped in a list field. Each ListBean carries the reviewer's appuserid,
 * head image and nickname, the time and the text, with no image field as GradeInfo has. list is
 * null when the answer has no list key.
 */
package com.elnerix.cfandroid.bean;

import java.util.List;

public class WordEvaBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String appuserid;
        private String head_img;
        private String nickname;
        private String ctime;
        private String content;

        public String getAppuserid() {
            return appuserid;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }
    }
}
