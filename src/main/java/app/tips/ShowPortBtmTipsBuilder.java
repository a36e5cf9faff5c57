/*
 * Chained configuration of a ShowPortBtmTipsView. The view is built once from the activity in the
 * constructor, each setter forwards one value and returns this, and getTipsView returns the view.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowPortBtmTipsView;

public class ShowPortBtmTipsBuilder {

    public ShowPortBtmTipsView tipsView;


    /**
     * The activity goes straight to the view constructor, and all later calls modify that one
     * view.
     */
    public ShowPortBtmTipsBuilder(Activity activity) {
        tipsView = new ShowPortBtmTipsView(activity);
    }

    public ShowPortBtmTipsBuilder setBackgroundColor(int color) {
        tipsView.setBackground_color(color);
        return this;
    }

    public ShowPortBtmTipsBuilder setDelay(int delay) {
        tipsView.setDelay(delay);
        return this;
    }

    /**
     * Turns display-once on unconditionally and records the id with it, in that order.
     */
    public ShowPortBtmTipsBuilder setDisplayOnce(int id) {
        tipsView.setDisplayOneTime(true);
        tipsView.setDisplayOneTimeID(id);
        return this;
    }

    /**
     * Passes the target view as is, while the four-argument overload below calls highlight
     * instead.
     */
    public ShowPortBtmTipsBuilder setTarget(View target) {
        tipsView.setTarget(target);
        return this;
    }

    public ShowPortBtmTipsBuilder setTarget(View view, int width, int height, int round) {
        tipsView.highlight(view, width, height, round);
        return this;
    }

    public ShowPortBtmTipsBuilder setDescription(String description) {
        tipsView.setDescription(description);
        return this;
    }

    /**
     * The callback is handed to the view unchanged; this builder never invokes it.
     */
    public ShowPortBtmTipsBuilder setCallback(TipShownCallback callback) {
        tipsView.setCallback(callback);
        return this;
    }

    public ShowPortBtmTipsBuilder setTitle(String title) {
        tipsView.setTitle(title);
        return this;
    }

    public ShowPortBtmTipsBuilder setTitleColor(int color) {
        tipsView.setTitle_color(color);
        return this;
    }

    public ShowPortBtmTipsBuilder setBitmapRes(int resId) {
        tipsView.setBitmapRes(resId);
        return this;
    }

    public ShowPortBtmTipsBuilder setDescriptionBitmapRes(int resId) {
        tipsView.setDescriptionBitmapRes(resId);
        return this;
    }

    public ShowPortBtmTipsBuilder setDescriptionColor(int color) {
        tipsView.setDescription_color(color);
        return this;
    }

    public ShowPortBtmTipsBuilder setCircleColor(int color) {
        tipsView.setCircleColor(color);
        return this;
    }
    /**
     * Does no further setup and returns the view as configured.
     */
    public ShowPortBtmTipsView getTipsView() {
        return tipsView;
    }
}
