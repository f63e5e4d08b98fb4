/*
 * Parsed shape of a category list answer: status and message strings, plus entries that each carry
 * one category name. Values are read only through getters.
 */
package com.solrinix.app.bean;

import java.util.List;

public class HomeCateBean {
    private String status;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cate;

        public String getCate() {
            return cate;
        }
    }
}
