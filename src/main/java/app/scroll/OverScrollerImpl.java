/*
 * Adapts an android.widget.OverScroller to the ScrollerProxy interface, so fling animations run
 * through one API. Every method forwards to the wrapped scroller, passing all fling bounds and
 * overscroll distances. The only extra state is restartPending: callers set it so that the next
 * computeScrollOffset call advances the scroller twice, after which the flag is cleared.
 */
package app.scroll;

import android.content.Context;
import android.widget.OverScroller;

import uk.co.senab.photoview.scrollerproxy.ScrollerProxy;

public class OverScrollerImpl  extends ScrollerProxy {

    /**
     * Set from outside the class. computeScrollOffset resets it to false, so each setting affects
     * just one call.
     */
    public boolean restartPending = false;

    public final OverScroller scroller;

    public OverScrollerImpl(Context context) {
        this.scroller = new OverScroller(context);
    }

    /**
     * Advances the scroller and reports whether the animation is still running.
     * A pending restart first consumes one extra step.
     */
    @Override
    public boolean computeScrollOffset() {
        if (restartPending) {
            scroller.computeScrollOffset();
            restartPending = false;
        }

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
    public void fling(
            int startX, int startY,
            int velocityX, int velocityY,
            int minX, int maxX,
            int minY, int maxY,
            int overX, int overY) {

        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }


}
