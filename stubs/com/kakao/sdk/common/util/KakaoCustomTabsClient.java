// Stand-in for the Kakao SDK's browser opener, which no registry serves: only the members this SDK calls.
package com.kakao.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoCustomTabsClient {
    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    /** Opens uri in the default browser; throws UnsupportedOperationException when no app can show it. */
    public void openWithDefault(Context context, Uri uri) {
        Intent intent = viewIntent(uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new UnsupportedOperationException("no browser for " + uri);
        }
        context.startActivity(intent);
    }

    /** Opens uri in any app that views it; throws ActivityNotFoundException when there is none. */
    public void open(Context context, Uri uri) {
        context.startActivity(viewIntent(uri));
    }

    private static Intent viewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
