/*
 * Sends one game event report to the API server. The constructor builds a JSON API client from the
 * configured server URL. reportEvent then flattens the event, the player's server and role details
 * and the stored session credentials into one parameter map and passes the resulting request to
 * the inherited result handler. If the client is null, reportEvent returns without sending
 * anything.
 */
package com.zaldenia.sdk;

import android.text.TextUtils;

import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.Map;

import app.sdk.request.RequestParamBuilder;

public class EventPresenter extends CommonIViewPersenter {

    public EventReportApi api;

    public EventPresenter(IView view) {
        super(view);
        api = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), EventReportApi.class);
    }

    public void reportEvent(String event_name, Map<String, Object> eventMap, String server_id, String server_name, String role_name, String role_level, String role_id) {
        if (null == api) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("event_name", event_name);
        // The whole event map is serialized by the shared Gson into a single JSON string field, so
        // {"level":5} travels as the text "{\"level\":5}".
        map.put("event_value", HttpConfig.HttpConfig.getGson().toJson(eventMap));
        // TextUtils.isEmpty covers both null and "", and either becomes "no", so these five keys
        // are always present; for example, a blank server_id is sent as "no".
        map.put("server_id", TextUtils.isEmpty(server_id) ? "no" : server_id);
        map.put("server_name", TextUtils.isEmpty(server_name) ? "no" : server_name);
        map.put("role_name", TextUtils.isEmpty(role_name) ? "no" : role_name);
        map.put("role_level", TextUtils.isEmpty(role_level) ? "no" : role_level);
        map.put("role_id", TextUtils.isEmpty(role_id) ? "no" : role_id);
        // Each session field is a separate token-logic lookup through the application context, not
        // the presenter's view.
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("username", SPGameSdk.GAME_SDK.getTokenLogic().getUsername(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));

        // The map goes through RequestParamBuilder before the call, and the returned Observable is
        // handed on with the tag "commitData".
        commonIViewReslut(api.reportEvent(RequestParamBuilder.buildRequestParams(map)), "commitData");
    }
}
