/*
 * Callback that delivers the FB tool and activity lists and reports separate failures for invite,
 * share, like and award.
 */
package com.zaldenia.sdk.model.fb;

import java.util.List;

public interface IFBReslut {
    void reslutFBData(List<FBToolsBean> fbToolsBeanList);

    void reslutFacebookInviteFail();

    void reslutFacebookShareFail();

    void relutFacebookLikeFail();

    void reslutAwardFail();

    void reslutActivityList(List<ActivityBean> activityBeanList);

}
