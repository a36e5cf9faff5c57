/*
 * Holds fifteen text settings, each with a plain getter and setter, plus a toString that prints
 * them all. An instance starts with every field null, and the fields are filled only through the
 * setters. Nothing here checks, trims or converts a value. Unlike the other beans in this package,
 * the class is final and does not implement Serializable, so it cannot be subclassed or written
 * with Java object serialization.
 */
package com.zaldenia.sdk.bean;

/**
 * Desc   : Json实体Bean
 */
public final class AppConfigBean {
    /**
     * Every field is a String with no initialiser, so a setting that was never set reads back as
     * null from its getter, not as an empty string.
     */
    private String ball;
    private String close;
    private String community;
    private String confirm;
    private String country;
    private String customer;
    private String environment;
    private String facebook;
    private String featureUrl;
    private String google;
    private String loginRealName;
    private String msgball;
    private String payUrl;
    private String quickGame;
    private String vestUrl;

    public String getBall() {
        return ball;
    }

    public String getClose() {
        return close;
    }

    public String getCommunity() {
        return community;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getCountry() {
        return country;
    }

    public String getCustomer() {
        return customer;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFeatureUrl() {
        return featureUrl;
    }

    public String getGoogle() {
        return google;
    }

    public String getLoginRealName() {
        return loginRealName;
    }

    public String getMsgball() {
        return msgball;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getQuickGame() {
        return quickGame;
    }

    public String getVestUrl() {
        return vestUrl;
    }

    /**
     * Each setter accepts any value, including null or empty, and overwrites the previous one with
     * no check, so the last call wins.
     */
    public void setBall(String ball) {
        this.ball = ball;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFeatureUrl(String featureUrl) {
        this.featureUrl = featureUrl;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setLoginRealName(String loginRealName) {
        this.loginRealName = loginRealName;
    }

    public void setMsgball(String msgball) {
        this.msgball = msgball;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setQuickGame(String quickGame) {
        this.quickGame = quickGame;
    }

    public void setVestUrl(String vestUrl) {
        this.vestUrl = vestUrl;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in an order different from their declaration. String
        // concatenation renders an unset field as the word null inside the quotes, for example
        // confirm='null', which looks the same as a stored text "null".
        return "AppConfigBean{"
                + "confirm='" + confirm + '\''
                + ", customer='" + customer + '\''
                + ", community='" + community + '\''
                + ", close='" + close + '\''
                + ", quickGame='" + quickGame + '\''
                + ", loginRealName='" + loginRealName + '\''
                + ", country='" + country + '\''
                + ", google='" + google + '\''
                + ", facebook='" + facebook + '\''
                + ", ball='" + ball + '\''
                + ", msgball='" + msgball + '\''
                + ", environment='" + environment + '\''
                + ", featureUrl='" + featureUrl + '\''
                + ", payUrl='" + payUrl + '\''
                + ", vestUrl='" + vestUrl + '\''
                + '}';
    }
}
