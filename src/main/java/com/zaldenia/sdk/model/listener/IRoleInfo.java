/*
 * Callback with no-argument success and failure methods for role info.
 */
package com.zaldenia.sdk.model.listener;

public interface IRoleInfo {

    void roleInfoSuccessResult();
    void roleinfoFailResult();
}
