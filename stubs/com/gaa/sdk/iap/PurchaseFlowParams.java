// Stand-in for the ONE store in-app purchase SDK, which no registry serves: only the members this SDK calls.
package com.gaa.sdk.iap;

/** What a purchase flow buys and for whom; built with newBuilder(). */
public class PurchaseFlowParams {
    String productId;
    String productType;
    String developerPayload;
    String productName;
    String gameUserId;
    boolean promotionApplicable;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public Builder setProductName(String productName) {
            params.productName = productName;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            params.gameUserId = gameUserId;
            return this;
        }

        public Builder setPromotionApplicable(boolean promotionApplicable) {
            params.promotionApplicable = promotionApplicable;
            return this;
        }

        public PurchaseFlowParams build() {
            return params;
        }
    }
}
