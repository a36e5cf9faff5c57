// Stand-in for the ONE store in-app purchase SDK, which no registry serves: only the members this SDK calls.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its JSON receipt, the receipt's signature and the fields read from it. */
public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean acknowledged;

    PurchaseData(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    String getProductType() {
        return json.optString("productType");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
