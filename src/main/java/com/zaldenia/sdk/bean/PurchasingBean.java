/*
 * Holds the fields of one purchase record. goods_list is kept as a Gson JsonObject tree instead of
 * typed fields; the rest are Strings plus an int state that reads 0 until set.
 */
package com.zaldenia.sdk.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class PurchasingBean implements Serializable {
    private int state;
    private String pay_type;
    private String key;
    private String sdk_order_id;
    private String skuType;
    /**
     * Null until setGoods_list runs. Its members are read by key at runtime, so no field here
     * fixes their names or types, and a missing key shows up only when a caller looks it up.
     */
    private JsonObject goods_list;
    private String third_party_link;

    public String getThird_party_link() {
        return third_party_link;
    }

    public void setThird_party_link(String third_party_link) {
        this.third_party_link = third_party_link;
    }

    public JsonObject getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(JsonObject goods_list) {
        this.goods_list = goods_list;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSdk_order_id() {
        return sdk_order_id;
    }

    public void setSdk_order_id(String sdk_order_id) {
        this.sdk_order_id = sdk_order_id;
    }
}
