/*
 * Declares two String constants; fields of an interface are implicitly public, static and final.
 */
package com.zaldenia.sdk.bean;

/**
 * PkgName: com.zaldenia.sdk.bean.IContains
 * 常量
 */
public interface IContains {
    String settingFile = "setting_file";
    String touristUnbindIgnore = "unbindIgnore";
}
