/*
 * Callback with two no-argument methods reporting a failed or successful email binding.
 */
package com.zaldenia.sdk.model.listener;

public interface IEmailBindResult {

    void resultBindEmailFail();

    void resultBindEmailSuccess();

}
