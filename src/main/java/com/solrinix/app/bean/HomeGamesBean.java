/*
 * Parsed shape of a game list answer: status and message strings, plus entries with a name, an
 * icon and a page address.
 */
package com.solrinix.app.bean;

import java.util.List;

public class HomeGamesBean {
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
        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        /**
         * The only setter here, letting a caller relabel an entry after parsing.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
