/*
 * Adapts an RxJava 1 subscriber of Bean-wrapped responses into three subclass callbacks: each Bean
 * goes to onSuccessData, any error becomes onFail with a message and code, and completion goes to
 * onCom. By the RxJava contract a stream ends with either onCompleted or onError, so onCom does
 * not follow a failure.
 */
package app.sdk.request;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.Bean;

import app.util.SdkLog;

import rx.Subscriber;

/**
 * 定义返回参数回调
 *
 */
public abstract class BeanSubscriber<T> extends Subscriber<Bean<T>> {

    public abstract void onSuccessData(int code, String msg, T data);

    public abstract void onFail(String msg, int errorCode);

    public abstract void onCom();

    @Override
    public void onCompleted() {
        onCom();
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (e != null) {
                e.printStackTrace();
                String msg = e.getMessage();
                SdkLog.info("onError msg: " + msg);
                if (msg == null) {
                    // A null message cannot match the rate-limit texts, so it gets the generic
                    // network error string with code 1000.
                    onFail(SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getString(R.string.sp_network_error), 1000);
                    return;
                }
                // An HTTP 429 or 509 status is reported as rate limiting with code 429.
                if ("509 Bandwidth Limit Exceeded".equals(msg) || msg.indexOf("429 Too Many Requests") != -1 || msg.indexOf("HTTP 429") != -1 || msg.indexOf("HTTP 509") != -1) {
                    onFail("429", 429);
                    return;
                }
            }
            onFail(SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getString(R.string.sp_network_error), 1000);
        } catch (Exception e2) {
            onFail(SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getString(R.string.sp_network_error), 1000);
            e2.printStackTrace();
            SdkLog.info(e.toString());
        }
    }

    @Override
    public void onNext(Bean<T> t) {
        try {
            // Exceptions thrown from the subclass callback are only logged, so they never reach
            // onError.
            onSuccessData(t.getCode(), t.getMessage(), t.data);
        } catch (Exception e) {
            SdkLog.info(e.toString());
        }

    }
}
