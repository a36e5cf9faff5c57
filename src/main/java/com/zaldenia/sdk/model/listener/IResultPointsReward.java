/*
 * Callback that receives a reward's points, as a string, on success.
 */
package com.zaldenia.sdk.model.listener;

public interface IResultPointsReward {

    void rewardSuccess(String points);

}
