// Stand-in for the Xiaomi GetApps referrer API, which no registry serves: only the listener type that AppsFlyer's
// referrer class implements, so that the JVM's verifier can load AppsFlyer (AppsFlyer checks for
// GetAppsReferrerClient by name before it uses it; without that class it skips this referrer).
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
