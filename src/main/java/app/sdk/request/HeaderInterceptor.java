/*
 * OkHttp interceptor that rebuilds each outgoing request with body headers plus the SDK's appId
 * and gameId, sends it down the chain, and logs its path. The response is returned unchanged, and
 * an IOException from the chain is rethrown.
 */
package app.sdk.request;

import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;

import java.io.IOException;

import app.util.SdkLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public HeaderInterceptor() {
    }

    /**
     * Sets the body headers and common SDK headers on every request. An IOException is passed on
     * to the caller.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = null;
        Response response = null;
        try {
            request = chain.request();
            Request.Builder requestBuilder;
            if (request != null) {
                RequestBody body = request.body();
                requestBuilder = request.newBuilder();
                if (body != null) {
                    // header replaces any existing value, so Content-Type and Content-Length match
                    // the body being sent; a body of unknown length reports -1.
                    requestBuilder.header("Content-Type", body.contentType().toString());
                    requestBuilder.header("Content-Length", String.valueOf(body.contentLength()));
                    requestBuilder.method(request.method(), body);
                }

                // addHeader appends rather than replaces, so a request already carrying one of
                // these names ends up with two values. Because Accept-Encoding is set explicitly,
                // OkHttp does not transparently decompress a gzip response.
                requestBuilder.addHeader("Accept-Encoding", "gzip");
                requestBuilder.addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
                requestBuilder.addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
                requestBuilder.addHeader("Connection", "close");

                request = requestBuilder.build();
                response = chain.proceed(request);
                // Only the part of the URL after the configured API server base is logged.
                String path = request.url().toString().replace(HttpConfig.HttpConfig.apiServerUrl, "");
                SdkLog.info("request --- " + path);
                if(response.code() != 200) {
                    request.url();
                }
            }
        } catch (IOException e) {
            if (request != null) {
                request.url();
            }
            throw e;
        }

        return response;
    }
}
