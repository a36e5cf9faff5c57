/*
 * Callback for game start; UserPolicyAct calls onStartGame once both policies are accepted.
 */
package com.zaldenia.sdk.model.listener;

/**
 * start
 */
public interface IStartListener {

    void onStartGame();

    void startGameFail();
}
