/*
 * Collects eleven String values for one purchase request, each with a plain getter and setter.
 * Every value, the amount and role level included, is kept as text exactly as given, with no
 * parsing, trimming or format check. For example, an amount of "4.99" stays "4.99", and an unset
 * one is null. The class implements Serializable without a serialVersionUID, so Java derives one
 * from the class shape.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

/***************************************************
 * Desc : 购买参数实体Bean
 ***************************************************/
public class PurchasingParam implements Serializable {
    /**
     * 游戏订单号
     */
    private String game_order_id;

    /**
     * 用户ID
     */
    private String uuid;

    /**
     * 商品ID
     */
    private String goods_id;

    /**
     * 商品名称
     */
    private String goods_name;

    /**
     * 支付金额
     */
    private String amount;

    /**
     * 服务器ID
     */
    private String server_id;

    /**
     * 服务器名称
     */
    private String server_name;

    /**
     * 扩展字段
     */
    private String extension;

    /**
     * 角色ID
     */
    private String game_role_id;

    /**
     * 角色名称
     */
    private String game_role_name;

    /**
     * 角色等级
     */
    private String game_role_level;

    /**
     * Getters return the stored String as is, or null when its setter was never called, so a
     * caller building a request must check each value it requires.
     */
    public String getGame_order_id() {
        return game_order_id;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Accepts any text, so a value such as "abc" or an empty string is stored and returned
     * unchanged; checking that it is a number falls to the caller.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGame_role_id() {
        return game_role_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public String getGame_role_name() {
        return game_role_name;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public String getGame_role_level() {
        return game_role_level;
    }

    public void setGame_role_level(String game_role_level) {
        this.game_role_level = game_role_level;
    }
}
