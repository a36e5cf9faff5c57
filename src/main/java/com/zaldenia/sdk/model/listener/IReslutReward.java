/*
 * Single-method callback whose reslutSuccess has no arguments and no failure counterpart.
 */
package com.zaldenia.sdk.model.listener;

public interface IReslutReward {

    void reslutSuccess();
}
