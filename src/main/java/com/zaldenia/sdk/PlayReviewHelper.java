/*
 * Asks the player to rate the app. Below Android 5.1 it opens this package's Play Store page.
 * Otherwise it runs the Play in-app review in two asynchronous steps: first obtaining a
 * ReviewInfo, then launching the review with it. The outcome is reported through the IPlayReviews
 * callback, and a missing callback or activity ends the call with no callback at all.
 */
package com.zaldenia.sdk;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.listener.IPlayReviews;

import app.util.SdkLog;

public class PlayReviewHelper {

    public void requestReview(final Activity activity, final IPlayReviews playReviews) {

        if (playReviews == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        //手机版本低于5.1使用谷歌商店
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Success is reported as soon as the store page is opened, regardless of what the user
            // does there.
            IntentTool.doGooglePlayStoreUrl(activity, activity.getPackageName());
            playReviews.reviewSuccess();
            SdkLog.debug("playReviews success");
            return;
        }

        SdkLog.debug("playReviews");

        ReviewManager manager = ReviewManagerFactory.create(activity);

        // launchReviewFlow needs the ReviewInfo this task produces, so the second step runs inside
        // the first task's completion listener.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(requestTask -> {
            if (requestTask.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(activity, requestTask.getResult());
                flow.addOnCompleteListener(task -> {
                    // The flow task is Task<Void>, so success only means the flow completed; it
                    // carries no rating.
                    if (task.isSuccessful()) {
                        if (playReviews != null) {
                            SdkLog.debug("playReviews success");
                            playReviews.reviewSuccess();
                        }
                    } else {
                        if (playReviews != null) {
                            SdkLog.debug("playReviews fail");
                            playReviews.reviewFail();
                        }
                    }

                });

            } else {
                // A failed first step also reports reviewFail, so each review path ends in exactly
                // one callback.
                if (playReviews != null) {
                    SdkLog.debug("playReviews fail");
                    playReviews.reviewFail();
                }
            }
        });
    }
}
