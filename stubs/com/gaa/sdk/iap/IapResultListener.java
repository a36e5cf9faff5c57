// Stand-in for the ONE store in-app purchase SDK, which no registry serves: only the members this SDK calls.
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
