/*
 * Adapts the older android.widget.Scroller to the ScrollerProxy interface. Each method forwards
 * directly to the wrapped scroller, and the class keeps no state of its own.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

import uk.co.senab.photoview.scrollerproxy.ScrollerProxy;

public class ScrollerImpl extends ScrollerProxy {

    /**
     * Public and final: it is created once per instance, and callers may also use the Scroller
     * directly.
     */
    public final Scroller scroller;

    public ScrollerImpl(Context context) {
        this.scroller = new Scroller(context);
    }


    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void fling(int startX,
                      int startY,
                      int velocityX,
                      int velocityY,
                      int minX,
                      int maxX,
                      int minY,
                      int maxY,
                      int overX,
                      int overY) {

        // Scroller.fling takes no overscroll distances, so overX and overY are dropped and the
        // animation stays inside the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }
}
