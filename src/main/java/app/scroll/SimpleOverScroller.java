/*
 * Behaves like OverScrollerImpl, except that computeScrollOffset advances the scroller exactly
 * once per call and ignores restartPending.
 */
package app.scroll;

import android.content.Context;

public class SimpleOverScroller extends OverScrollerImpl {

    public SimpleOverScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
