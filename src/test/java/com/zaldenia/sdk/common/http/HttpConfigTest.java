/*
 * Checks HttpConfig's choice of API server and the shared OkHttp client directly, without the
 * example game. An explicit server URL comes back unchanged. With no URL set, the exserver and
 * smexserver options give https addresses for both the API and uploads. A loopback socket that
 * accepts a connection and closes it at once shows that a dropped connection reaches the caller as
 * an IOException.
 */
package com.zaldenia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.zaldenia.sdk.common.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import app.sdk.request.Base64Util;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {

    @Test
    public void setApiServerUrlIsTheServerUsed() {
        // This pins the Robolectric SDK level at 35.
        assertEquals(35, Build.VERSION.SDK_INT);
        HttpConfig.HttpConfig.setApiServerUrl("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", HttpConfig.HttpConfig.getApiServerUrl());
        // Bytes 1 and 2 encode as AQI= in standard Base64, with one pad character.
        assertEquals("AQI=", Base64Util.encode(new byte[]{1, 2}));
    }

    @Test
    public void theExServersAndTheUploadsUseHttps() {
        for (String server : new String[]{"exserver", "smexserver"}) {
            ConfigManager.CONFIG_MANAGER.getSdkParam().setApiServer(server);
            // With the URL cleared, the addresses follow the apiServer set just before.
            HttpConfig.HttpConfig.setApiServerUrl(null);
            assertTrue(HttpConfig.HttpConfig.getApiServerUrl().startsWith("https://"));
            assertTrue(HttpConfig.HttpConfig.getUploadFileUrl().startsWith("https://"));
        }
    }

    @Test
    public void aDroppedConnectionFailsWithItsNetworkError() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // The connection is accepted and closed at once, so the client sees it end
                    // without any reply.
                    dropping.accept().close();
                } catch (IOException ignored) {
                }
            }).start();
            Request request = new Request.Builder().url("http://127.0.0.1:" + dropping.getLocalPort() + "/init/init").build();
            // execute is synchronous, so the IOException surfaces on the test thread.
            assertThrows(IOException.class, () -> HttpClientTools.HTTP_CLIENT_TOOLS.getOkHttpClient().newCall(request).execute());
        }
    }
}
