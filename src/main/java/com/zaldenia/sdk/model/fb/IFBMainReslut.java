/*
 * Single-method callback whose onBackFacebook takes no arguments.
 */
package com.zaldenia.sdk.model.fb;

public interface IFBMainReslut {

    void onBackFacebook();

}
