/*
 * One deal row: a user label and an item name, both set in the constructor and exposed only
 * through getters.
 */
package com.solrinix.app.bean;

public class HomeChengjiaoBean {
    private String user;
    private String name;

    public HomeChengjiaoBean(String user, String name) {
        this.user = user;
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }
}
