// Stand-in for the ONE store in-app purchase SDK, which no registry serves: only the members this SDK calls.
package com.gaa.sdk.iap;

/** One product as the store lists it. */
public class ProductDetail {
    private final String productId;
    private final String title;
    private final String type;

    ProductDetail(String productId, String title, String type) {
        this.productId = productId;
        this.title = title;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
