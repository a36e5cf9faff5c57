/*
 * Retrofit interface that POSTs a JSON event body to user/event-report and emits the wrapped
 * response as an RxJava Observable.
 */
package com.zaldenia.sdk;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface EventReportApi {

    @POST("user/event-report")
    Observable<Bean<Object>> reportEvent(@Body JsonObject jsonObject);

}
