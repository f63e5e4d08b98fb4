/*
 * Answer holder filled through setters, with no getters. Its nested object takes a title and
 * content once, in its constructor. The field names object, success, title and content match the
 * keys that WebFragmentTest reads from intercepted answers.
 */
package com.solrinix.app.bean;

public class MockBean {
    private ObjectBean object;
    private String responseCode;
    private String responseMsg;
    private boolean success;

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ObjectBean {
        private String title;
        private String content;

        public ObjectBean(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
