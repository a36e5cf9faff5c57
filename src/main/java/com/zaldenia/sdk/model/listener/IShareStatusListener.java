/*
 * Callback that receives a status string once it has been fetched.
 */
package com.zaldenia.sdk.model.listener;

public interface IShareStatusListener {

    void onGetStatusSuccess(String status);

}
