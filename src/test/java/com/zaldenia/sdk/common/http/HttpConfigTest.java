package com.zaldenia.sdk.common.http;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.request.Base64Util;

@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {

    @Test
    public void setApiServerUrlIsTheServerUsed() {
        assertEquals(35, Build.VERSION.SDK_INT);
        HttpConfig.HttpConfig.setApiServerUrl("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", HttpConfig.HttpConfig.getApiServerUrl());
        assertEquals("AQI=", Base64Util.encode(new byte[]{1, 2}));
    }
}
