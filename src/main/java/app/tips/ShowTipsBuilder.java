/*
 * Fluent wrapper around ShowTipsView. Construction creates the view for the given activity, every
 * setter passes its argument through and returns the builder, and getTipsView exposes the
 * configured view.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowTipsView;

public class ShowTipsBuilder {

    /**
     * Public, so callers can also reach the view directly without the setters.
     */
    public ShowTipsView tipsView;


    public ShowTipsBuilder(Activity activity) {
        tipsView = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setBackgroundColor(int color) {
        tipsView.setBackground_color(color);
        return this;
    }

    public ShowTipsBuilder setDelay(int delay) {
        tipsView.setDelay(delay);
        return this;
    }

    /**
     * Enables one-time display and ties it to the id. Calling it again only replaces the id.
     */
    public ShowTipsBuilder setDisplayOnce(int id) {
        tipsView.setDisplayOneTime(true);
        tipsView.setDisplayOneTimeID(id);
        return this;
    }

    public ShowTipsBuilder setTarget(View target) {
        tipsView.setTarget(target);
        return this;
    }

    /**
     * Goes through highlight with width, height and round, rather than setTarget.
     */
    public ShowTipsBuilder setTarget(View view, int width, int height, int round) {
        tipsView.highlight(view, width, height, round);
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        tipsView.setDescription(description);
        return this;
    }

    public ShowTipsBuilder setCallback(TipShownCallback callback) {
        tipsView.setCallback(callback);
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        tipsView.setTitle(title);
        return this;
    }

    public ShowTipsBuilder setTitleColor(int color) {
        tipsView.setTitle_color(color);
        return this;
    }

    public ShowTipsBuilder setBitmapRes(int resId) {
        tipsView.setBitmapRes(resId);
        return this;
    }

    public ShowTipsBuilder setDescriptionBitmapRes(int resId) {
        tipsView.setDescriptionBitmapRes(resId);
        return this;
    }

    public ShowTipsBuilder setDescriptionColor(int color) {
        tipsView.setDescription_color(color);
        return this;
    }

    public ShowTipsBuilder setCircleColor(int color) {
        tipsView.setCircleColor(color);
        return this;
    }
    /**
     * Returns the instance created in the constructor.
     */
    public ShowTipsView getTipsView() {
        return tipsView;
    }
}
