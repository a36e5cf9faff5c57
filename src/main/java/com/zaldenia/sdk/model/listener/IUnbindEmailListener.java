/*
 * String keys for opening and closing the email-binding and email-input screens, passed as the
 * type to open and close.
 */
package com.zaldenia.sdk.model.listener;

public interface IUnbindEmailListener {
    String openBindEmail = "openBindEmail";
    String closeBindEmail = "closeBindEmail";
    String openInputEmail = "openInputEmail";
    String closeInputEmail = "closeInputEmail";

    void open(String type, String val);
    void close(String type);


}
