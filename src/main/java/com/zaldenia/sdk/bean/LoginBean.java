/*
 * Holds eleven values as plain fields with getters and setters: three ints and eight Strings. The
 * Strings stay null and the ints 0 until set, except init_status, which starts at 1. The class
 * implements Serializable without a serialVersionUID, so Java computes one from the class shape,
 * and any added or removed member breaks reading older streams.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

/**
 * Desc   : 登陆实体Bean
 */
public class LoginBean implements Serializable {
    private String username;
    private String uuid;
    private String login_code;
    private String email;
    private int account_type;
    private int new_user;
    /**
     * tourist is a String while account_type and new_user are ints, so checks on it are text
     * comparisons, not numeric ones.
     */
    private String tourist;
    private String test_devices;
    private String business_token;
    private String login_token;
    /**
     * Initialised only when the bean is created with new. Java deserialization skips this
     * initialiser, so a deserialized bean holds the written value, or 0 if the stream lacks the
     * field.
     */
    private int init_status = 1;

    public int getInit_status() {
        return init_status;
    }

    public void setInit_status(int init_status) {
        this.init_status = init_status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLogin_code() {
        return login_code;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getNew_user() {
        return new_user;
    }

    public void setNew_user(int new_user) {
        this.new_user = new_user;
    }

    public String getTourist() {
        return tourist;
    }

    public void setTourist(String tourist) {
        this.tourist = tourist;
    }

    public String getTest_devices() {
        return test_devices;
    }

    public void setTest_devices(String test_devices) {
        this.test_devices = test_devices;
    }

    public String getBusiness_token() {
        return business_token;
    }

    public void setBusiness_token(String business_token) {
        this.business_token = business_token;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }
}
