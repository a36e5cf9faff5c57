/*
 * Callback reporting whether requested permissions were granted or denied.
 */
package com.zaldenia.sdk.model.listener;

public interface IRequestPermissions {

    public void grantedResult();

    public void deniedResult();

}
