/*
 * Callback with no-argument methods for a review's success or failure.
 */
package com.zaldenia.sdk.model.listener;

public interface IPlayReviews {

    public void reviewSuccess();

    public void reviewFail();

}
