/*
 * Configures a ShowLPBtmTipsView through chained calls. The constructor creates the view from the
 * activity, each setter forwards one value to it and returns the builder, and getTipsView hands
 * back the configured view. Nothing in this class shows the view.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowLPBtmTipsView;

public class LPBtmTipsBuilder {

    public ShowLPBtmTipsView tipsView;


    /**
     * The view exists from construction, so every setter acts on that same instance. Reusing the
     * builder changes it rather than making a new one.
     */
    public LPBtmTipsBuilder(Activity activity) {
        tipsView = new ShowLPBtmTipsView(activity);
    }

    public LPBtmTipsBuilder setBackgroundColor(int color) {
        tipsView.setBackground_color(color);
        return this;
    }

    public LPBtmTipsBuilder setDelay(int delay) {
        tipsView.setDelay(delay);
        return this;
    }

    /**
     * One call sets two properties: the one-time flag, always true, and the id it is tied to.
     * Nothing here turns the flag off again.
     */
    public LPBtmTipsBuilder setDisplayOnce(int id) {
        tipsView.setDisplayOneTime(true);
        tipsView.setDisplayOneTimeID(id);
        return this;
    }

    public LPBtmTipsBuilder setTarget(View target) {
        tipsView.setTarget(target);
        return this;
    }

    public LPBtmTipsBuilder setTarget(View view, int width, int height, int round) {
        tipsView.highlight(view, width, height, round);
        return this;
    }

    public LPBtmTipsBuilder setDescription(String description) {
        tipsView.setDescription(description);
        return this;
    }

    public LPBtmTipsBuilder setCallback(TipShownCallback callback) {
        tipsView.setCallback(callback);
        return this;
    }

    public LPBtmTipsBuilder setTitle(String title) {
        tipsView.setTitle(title);
        return this;
    }

    public LPBtmTipsBuilder setTitleColor(int color) {
        tipsView.setTitle_color(color);
        return this;
    }

    public LPBtmTipsBuilder setBitmapRes(int resId) {
        tipsView.setBitmapRes(resId);
        return this;
    }

    public LPBtmTipsBuilder setDescriptionBitmapRes(int resId) {
        tipsView.setDescriptionBitmapRes(resId);
        return this;
    }

    public LPBtmTipsBuilder setDescriptionColor(int color) {
        tipsView.setDescription_color(color);
        return this;
    }

    public LPBtmTipsBuilder setCircleColor(int color) {
        tipsView.setCircleColor(color);
        return this;
    }
    public ShowLPBtmTipsView getTipsView() {
        return tipsView;
    }
}
