// Stand-in for the ONE store in-app purchase SDK, which no registry serves: only the members this SDK calls.
package com.gaa.sdk.iap;

/** The outcome of a store call: a response code (0 is success) and a message. */
public class IapResult {
    private final int responseCode;
    private final String message;

    public IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return responseCode == PurchaseClient.RESULT_OK;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
