// Stand-in for the ONE store in-app purchase SDK, which no registry serves: only the members this SDK calls.
package com.gaa.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetails);
}
