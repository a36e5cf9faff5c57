/*
 * String keys for opening and closing the login-flow screens, passed to openFragment and
 * closeFragment. Implementers switch on these constants, so callers must pass the constants
 * themselves and each value must stay distinct.
 */
package com.zaldenia.sdk.model.listener;

public interface IFragmentListener {

    String openRegister ="openRegister";
    String closeRegister ="closeRegister";

    String openForget ="openForget";
    String closeForget ="closeForget";

    String openReset ="openReset";
    String closeReset ="closeReseet";

    String openAgreement ="openAgreement";
    String closeAgreement ="closeAgreement";

    String closeLogin ="closeLogin";

    public void openFragment(String type,String data);
    public void closeFragment(String type);

}
