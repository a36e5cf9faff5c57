/*
 * Same pattern for ShowScoreTipsView: one view is created from the activity at construction,
 * setters pass each value straight through and return this for chaining, and getTipsView fetches
 * the result. The builder keeps no state of its own beyond the view.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowScoreTipsView;

public class ScoreTipsBuilder {

    public ShowScoreTipsView tipsView;


    public ScoreTipsBuilder(Activity activity) {
        tipsView = new ShowScoreTipsView(activity);
    }

    public ScoreTipsBuilder setBackgroundColor(int color) {
        tipsView.setBackground_color(color);
        return this;
    }

    public ScoreTipsBuilder setDelay(int delay) {
        tipsView.setDelay(delay);
        return this;
    }

    /**
     * One call both sets the display-once flag to true and records its id.
     */
    public ScoreTipsBuilder setDisplayOnce(int id) {
        tipsView.setDisplayOneTime(true);
        tipsView.setDisplayOneTimeID(id);
        return this;
    }

    public ScoreTipsBuilder setTarget(View target) {
        tipsView.setTarget(target);
        return this;
    }

    /**
     * Unlike setTarget(View), this overload calls highlight with the given width, height and round
     * values, so the two are different operations on the view.
     */
    public ScoreTipsBuilder setTarget(View view, int width, int height, int round) {
        tipsView.highlight(view, width, height, round);
        return this;
    }

    public ScoreTipsBuilder setDescription(String description) {
        tipsView.setDescription(description);
        return this;
    }

    public ScoreTipsBuilder setCallback(TipShownCallback callback) {
        tipsView.setCallback(callback);
        return this;
    }

    public ScoreTipsBuilder setTitle(String title) {
        tipsView.setTitle(title);
        return this;
    }

    public ScoreTipsBuilder setTitleColor(int color) {
        tipsView.setTitle_color(color);
        return this;
    }

    public ScoreTipsBuilder setBitmapRes(int resId) {
        tipsView.setBitmapRes(resId);
        return this;
    }

    public ScoreTipsBuilder setDescriptionBitmapRes(int resId) {
        tipsView.setDescriptionBitmapRes(resId);
        return this;
    }

    public ScoreTipsBuilder setDescriptionColor(int color) {
        tipsView.setDescription_color(color);
        return this;
    }

    public ScoreTipsBuilder setCircleColor(int color) {
        tipsView.setCircleColor(color);
        return this;
    }
    /**
     * Returns the instance made in the constructor, with every setting applied so far.
     */
    public ShowScoreTipsView getTipsView() {
        return tipsView;
    }
}
