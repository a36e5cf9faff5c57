/*
 * Immutable holder for one purchase: both order ids, the store token and product id, and the
 * receipt JSON with its signature, all set once in the constructor and read through getters.
 */
package billing;

/**
 * A purchase as SPGameSdkLogic.sendPurchaseOrder reads it.
 */
public class PurchaseInfo {

    private String flowOrderId;
    private String sdkOrderId;
    private String token;
    private String productId;
    /**
     * Kept verbatim: an RSA signature like the one SignatureVerifier checks covers the exact text,
     * so any re-encoding would fail verification.
     */
    private String originalJson;
    private String signature;

    public PurchaseInfo(String flowOrderId, String sdkOrderId, String token, String productId, String originalJson, String signature) {
        this.flowOrderId = flowOrderId;
        this.sdkOrderId = sdkOrderId;
        this.token = token;
        this.productId = productId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getFlowOrderId() {
        return flowOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getToken() {
        return token;
    }

    public String getProductId() {
        return productId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
