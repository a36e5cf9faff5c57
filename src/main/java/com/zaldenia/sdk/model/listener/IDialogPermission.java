/*
 * Single-method callback whose openPermissioin takes no arguments and returns nothing.
 */
package com.zaldenia.sdk.model.listener;

public interface IDialogPermission {

    public void openPermissioin();

}
